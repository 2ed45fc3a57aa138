/*
 * Pages through a list of media entries full screen, one inflated page per entry, inside the
 * hosting ImageViewActivity. instantiateItem loads the entry's file into a zoomable image view
 * when the file exists, and shows a play overlay for seven video extensions. Tapping the image
 * asks the activity to toggle its controls. Tapping the overlay hands the file to an external
 * video player. POSITION_NONE from getItemPosition makes every page rebuild whenever the data set
 * changes.
 */
package united.gallery.photo.lockgallery.Fragments.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import united.gallery.photo.lockgallery.Fragments.ImageViewActivity;
import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.Widgets.TouchImageView;

public class FullScreenImageAdapter extends PagerAdapter {

    private Activity _activity;
    private ArrayList<MediaFileListModel> mediaFileListModelArrayList;
    /**
     * The cast in the constructor throws ClassCastException unless the adapter is built from an
     * ImageViewActivity.
     */
    private final ImageViewActivity imageViewActivity;

    public FullScreenImageAdapter(Activity activity,
                                  ArrayList<MediaFileListModel> paths) {
        this._activity = activity;
        imageViewActivity = (ImageViewActivity) _activity;
        this.mediaFileListModelArrayList = paths;
    }

    @Override
    public int getCount() {
        return this.mediaFileListModelArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root itself, so the page key is the view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Not attached here; the page is added to the container by hand just before it is
        // returned, and destroyItem removes it.
        View viewLayout = inflater.inflate(R.layout.united_fullscreen_image, container,
                false);
        final MediaFileListModel model = mediaFileListModelArrayList.get(position);
        TouchImageView imgDisplay = viewLayout.findViewById(R.id.imgDisplay);
        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the activity show or hide its own controls when the image is tapped.
                imageViewActivity.HideUnHide();
            }
        });
        final RelativeLayout videoOverlay = viewLayout.findViewById(R.id.video_bg);
        videoOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String extension = model.getFileType();
                // Same seven extensions as the visibility check below, so only a visible overlay
                // can start playback.
                if (extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv") || extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("avi")) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(_activity, _activity.getApplicationContext().getPackageName() + ".provider", new File(model.getFilePath()));
                    } else {
                        uri = Uri.fromFile(new File(model.getFilePath()));
                    }
                    // Lets the receiving player read the content URI without holding storage
                    // permission itself.
                    i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.setDataAndType(uri, "video/*");

                    _activity.startActivity(i);
                }
            }
        });
        // Each page shows its own entry, the one the overlay's tap plays. An entry with a null path
        // gets a blank page with no overlay.
        String extension = model.getFilePath() == null ? "" : model.getFileType();

        if (extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv") || extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("avi"))
            videoOverlay.setVisibility(View.VISIBLE);
        else
            videoOverlay.setVisibility(View.GONE);
        // For a missing file no load is started, so the page shows an empty image view.
        File f = model.getFilePath() == null ? null : new File(model.getFilePath());
        if (f != null && f.exists()) {
            Uri uri = Uri.fromFile(f);
            // If the file exists but cannot be decoded, the error drawable is shown instead.
            Glide.with(_activity)
                    .load(uri)
                    .error(R.drawable.image)
                    .crossFade()
                    .into(imgDisplay);
        }

        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as stale, so after notifyDataSetChanged the pager destroys and
        // re-creates all pages instead of keeping the old ones.
        return POSITION_NONE;
    }
}
