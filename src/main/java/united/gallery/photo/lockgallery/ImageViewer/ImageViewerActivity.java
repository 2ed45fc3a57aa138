/*
 * Shows full images from the URL list that PreferencesUtils.getStringImageList returns, one per
 * page in a ViewPager built in code. It starts at the "imagePosition" extra, or 0 if the extra is
 * absent. Each page is a TouchImageView that Glide fills from its URL, and the page is removed
 * from the container when the pager drops it.
 */
package united.gallery.photo.lockgallery.ImageViewer;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;
import united.gallery.photo.lockgallery.Widgets.TouchImageView;

/**
 * Pages through the image URLs GooglePhotos saved, from "imagePosition".
 */
public class ImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> urls = PreferencesUtils.getStringImageList(this);
        ViewPager viewPager = new ViewPager(this);
        // A ViewPager needs an id to save and restore its state, and this one is built in code,
        // not inflated.
        viewPager.setId(R.id.pager);
        viewPager.setBackgroundColor(0xFF000000);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, so identity decides the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TouchImageView imageView = new TouchImageView(ImageViewerActivity.this, null);
                Glide.with(ImageViewerActivity.this).load(urls.get(position)).error(R.drawable.image).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager keeps only pages near the current one; pages it drops are removed
                // here.
                container.removeView((View) object);
            }
        });
        // ViewPager clamps the index into range, so for 5 URLs an extra of 9 opens the last page.
        viewPager.setCurrentItem(getIntent().getIntExtra("imagePosition", 0));
        setContentView(viewPager);
    }
}
