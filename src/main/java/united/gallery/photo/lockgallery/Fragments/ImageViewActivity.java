/*
 * Full-screen image viewer that pages through a list of media files read from preferences,
 * starting at the "imagePosition" Intent extra. Top and bottom bars offer share, delete, a
 * transition-effect picker and a popup menu (set as, effect, details), all acting on the pager's
 * current item. Deleting asks for confirmation, passes the path to DeleteService and removes the
 * entry from the shared list so the adapter and the counter follow. The page transformer comes
 * from SelectEffect and is swapped whenever a new effect is picked. A result with request code 3
 * stores a returned URI in preferences and makes its permission persistent.
 */
package united.gallery.photo.lockgallery.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import united.gallery.photo.lockgallery.Advertize.LoadAds;
import united.gallery.photo.lockgallery.Fragments.Adapters.FullScreenImageAdapter;
import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import united.gallery.photo.lockgallery.ImageViewer.SelectEffect;
import united.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect.MagicTransformer;
import united.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect.TransitionEffect;
import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.Services.DeleteService;
import united.gallery.photo.lockgallery.United_MainActivityHelper;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;
import united.gallery.photo.lockgallery.Utils.Utils;

public class ImageViewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Loaded once in onCreate and shared with the adapter; deletion removes entries from it
     * directly, and the counter reads its size.
     */
    private ArrayList<MediaFileListModel> imageList;
    private FullScreenImageAdapter adapter;
    private ViewPager viewPager;
    /**
     * Start page taken from the "imagePosition" extra, 0 when absent.
     */
    int imagePosition;
    private Utils utils;
    private SelectEffect selectEffect;
    public TransitionEffect transitionEffect;
    private LinearLayout layout_bottom;
    private RelativeLayout layout_top;
    private United_MainActivityHelper mainActivityHelper;
    private ImageView imgBackArrow;
    private LoadAds loadAds;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored image list when the viewer is left, so the list only lives while it
        // is open. A configuration change recreates the viewer, which reads the list again.
        if (isFinishing()) {
            PreferencesUtils.removeAllImages(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.united_activity_imageview);
        mainActivityHelper = new United_MainActivityHelper(this);
        utils = new Utils(this);
        loadAds=new LoadAds(this);

        selectEffect = new SelectEffect(this);
        transitionEffect = selectEffect.getTransitionEffect();

        TextView imagecount = findViewById(R.id.imagecount);
        ImageView share = findViewById(R.id.share);
        ImageView delete = findViewById(R.id.delete);
        ImageView setEffect = findViewById(R.id.effect);
        imgBackArrow = findViewById(R.id.id_back_arrow);
        ImageView ic_more = findViewById(R.id.ic_more);


        viewPager = findViewById(R.id.pager);
        imagePosition = getIntent().getIntExtra("imagePosition", 0);

        // The list is not passed in the Intent; the viewer relies on preferences holding it, and
        // onDestroy removes it again.
        imageList = PreferencesUtils.getImageList(ImageViewActivity.this);

        adapter = new FullScreenImageAdapter(ImageViewActivity.this, imageList);

        ic_more.setOnClickListener(this);
        share.setOnClickListener(this);
        delete.setOnClickListener(this);
        setEffect.setOnClickListener(this);
        imgBackArrow.setOnClickListener(this);

        viewPager.setAdapter(adapter);

        // Must follow setAdapter; before that the pager has no pages to move to.
        viewPager.setCurrentItem(imagePosition);

        // Picking an effect in the dialog swaps the page transformer at once; the call below
        // applies the starting one.
        selectEffect.onEffectChangeListener(new SelectEffect.EffectListener() {
            @Override
            public void onEffectSelect() {

                transitionEffect = selectEffect.getTransitionEffect();
                viewPager.setPageTransformer(true, MagicTransformer.getPageTransformer(transitionEffect));

            }
        });

        viewPager.setPageTransformer(true, MagicTransformer.getPageTransformer(transitionEffect));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The counter is one-based: position 0 of 12 images shows "1 / 12". It is only
                // refreshed from scroll callbacks, not from onPageSelected.
                imagecount.setText((position + 1) + " / " + imageList.size());
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        layout_top = findViewById(R.id.layout_top);
        layout_bottom = findViewById(R.id.layout_bottom);
        // Each touch goes to the gesture detector first; returning false lets the ViewPager handle
        // the same event, so swiping keeps working.
        GestureDetectorCompat tapGestureDetector = new GestureDetectorCompat(this, new TapGestureListener());
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tapGestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });

    }

    public void HideUnHide() {
        // The top and bottom bars always toggle together.
        if (layout_top.getVisibility() == View.VISIBLE) {
            layout_top.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.GONE);
        } else {
            layout_top.setVisibility(View.VISIBLE);
            layout_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Menu actions use the model passed in when the menu opened, not whatever page is shown when
     * an item is picked.
     */
    public void popupMenu(View view, final MediaFileListModel mediaFileListModel) {

        PopupMenu popup = new PopupMenu(ImageViewActivity.this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.imageviewer_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.setas:
                        try {
                            Intent setintent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setintent.addCategory(Intent.CATEGORY_DEFAULT);
                            // FileProvider turns the file path into a content URI under the
                            // authority packageName + ".provider", and the read grant lets the
                            // receiving app open it. getUriForFile throws when the file lies
                            // outside the provider's configured paths; the catch swallows that and
                            // any launch error, so nothing is shown.
                            setintent.setDataAndType(FileProvider.getUriForFile(ImageViewActivity.this, getPackageName() + ".provider", new File(mediaFileListModel.getFilePath())), "image/*");
                            setintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            setintent.putExtra("mimeType", "image/*");
                            startActivity(Intent.createChooser(setintent, "Set as:"));
                        } catch (Exception ignored) {
                        }
                        break;
                    case R.id.effect:
                        selectEffect.showDialog();
                        break;
                    case R.id.moreinfo:
                        utils.file_detail_dialog(new File(mediaFileListModel.getFilePath()));
                        break;
                }
                return true;
            }
        });
        popup.show();
    }


    /**
     * Claims single taps so the detector reports them; the touch listener ignores what the
     * detector returns.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }


    @Override
    public void onClick(View v) {
        // Once every image is deleted there is no current item: only the back arrow and the
        // effect button still act.
        if (imageList.isEmpty() && v.getId() != R.id.id_back_arrow && v.getId() != R.id.effect) {
            return;
        }
        // Null only when the list is empty, and the guard above limits that case to the effect and
        // back buttons, so share and ic_more always get a real item.
        MediaFileListModel currentMediaFileModel = imageList.isEmpty() ? null : imageList.get(viewPager.getCurrentItem());
        switch (v.getId()) {
            case R.id.share:
                ArrayList<MediaFileListModel> filesToShare = new ArrayList<>();
                // shareFiles takes a list, so the single current item is wrapped in one.
                filesToShare.add(currentMediaFileModel);
                utils.shareFiles(filesToShare);
                break;
            case R.id.ic_more:
                popupMenu(v, currentMediaFileModel);
                break;
            case R.id.delete:
                ArrayList<String> stringArrayList = new ArrayList<>();
                // The guard above ensures the list is non-empty, so the current index is valid
                // here.
                stringArrayList.add(imageList.get(viewPager.getCurrentItem()).getFilePath());
                DeleteFile(stringArrayList);
                break;
            case R.id.effect:
                selectEffect.showDialog();
                if(loadAds  !=null){
                    // The ad call comes after the dialog is opened; LoadAds decides what its
                    // argument selects.
                    loadAds.LoadFullScreenAd(4);
                }

                break;
            case R.id.id_back_arrow:
                finish();

                break;
        }
    }

    /**
     * Only the first path in the list is checked and acted on in the list and pager, though the
     * whole list is sent to the service.
     */
    private void DeleteFile(final ArrayList<String> stringArrayList) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Are you sure you want to delete this file? This cannot be undone.");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder
                .setPositiveButton("Delete",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (stringArrayList.size() > 0) {
                                    File file = new File(stringArrayList.get(0));
                                    // The parent folder's check decides the outcome: 2 shows a
                                    // permission toast, 0 or 1 starts DeleteService with the paths
                                    // and the "show" type, and any other value does nothing.
                                    int i = mainActivityHelper.checkFolder(file.getParentFile());
                                    if (i == 2) {
                                        Toast.makeText(ImageViewActivity.this, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                                    } else if (i == 1 || i == 0) {
                                        Intent intent = new Intent(ImageViewActivity.this, DeleteService.class);
                                        intent.putExtra("FILE_PATHS", stringArrayList);
                                        intent.putExtra("ServiceType", "show");
                                        startService(intent);
                                        // Removes the page that is current when Delete is
                                        // confirmed; the service deletes the file, while the list
                                        // and pager update at once. Example: with 5 images and
                                        // page 3 current, the list drops to 4 entries.
                                        imageList.remove(viewPager.getCurrentItem());
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface d, int id) {
                d.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * API 19 matches takePersistableUriPermission, which the platform added in that level.
     */
    @Override
    @RequiresApi(api = 19)
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // Only request code 3 is handled; every other result goes to super alone.
        if (requestCode == 3) {
            Uri data = null;
            String savedUri = (String) PreferencesUtils.getValueFromPreference(this, String.class, "URI", null);
            Uri previousUri = savedUri != null ? Uri.parse(savedUri) : null;
            // On success the returned URI is saved as a string under the "URI" preference key,
            // then its permission is made persistent so access lasts across restarts.
            if (resultCode == RESULT_OK) {
                data = returnIntent.getData();
                if (data != null) {
                    PreferencesUtils.saveToPreference(this, "URI", data.toString());
                }
            }
            // Any result other than RESULT_OK leaves here without taking a permission.
            if (resultCode != RESULT_OK) {
                if (data != null) {
                    PreferencesUtils.saveToPreference(this, "URI", previousUri.toString());
                }
                return;
            }
            // Keeps the read and write grants and drops every other flag.
            getContentResolver().takePersistableUriPermission(data, returnIntent.getFlags()
                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        }
    }
}
