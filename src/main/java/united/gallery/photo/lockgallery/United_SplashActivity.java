/*
 * Shows a full-screen splash, opens United_MainActivity after SPLASH_TIME_OUT ms, and meanwhile
 * asks GetFilesService for Camera files. The service replies through GetFilesResultReceiver, which
 * rebuilds the static photoList as date headers, images and "advertize" marker entries. The
 * receiver uses the static utils and photoList, so both must be assigned before the service
 * starts.
 */
package united.gallery.photo.lockgallery;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import united.gallery.photo.lockgallery.Services.GetFilesService;
import united.gallery.photo.lockgallery.Utils.Utils;

public class United_SplashActivity extends Activity {

    private GetFilesResultReceiver resultReceiver;
    private static Utils utils;
    /**
     * Public and static; the main activity may start before the service result arrives, so this
     * list can still be empty then.
     */
    public static ArrayList<MediaFileListModel> photoList;
    private static int SPLASH_TIME_OUT = 500;

    public static class GetFilesResultReceiver extends ResultReceiver {
        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only result code 11 is handled; any other code leaves photoList untouched.
            switch (resultCode) {
                case 11:
                    ArrayList<MediaFileListModel> images = resultData.getParcelableArrayList("FilesList");
                    // Cleared before the null check, so a missing or empty result leaves photoList
                    // empty.
                    photoList.clear();
                    if (images != null && images.size() > 0) {
                        // Newest files first
                        Collections.sort(images, new Comparator<MediaFileListModel>() {
                            @Override
                            public int compare(MediaFileListModel o2, MediaFileListModel o1) {
                                // The parameters are named in reverse, so the second argument is
                                // compared to the first; this sorts in descending order of
                                // creation time.
                                return o1.getFileCreatedTimeDate().compareTo(o2.getFileCreatedTimeDate());
                            }
                        });
                        String selectedDate = "";
                        String fileDate;

                        int count = 0, adposition = 0;
                        // Insert a header before each new date, and an ad entry after the first date group
                        for (MediaFileListModel image : images) {
                            MediaFileListModel mediaFileListModel = new MediaFileListModel();
                            fileDate = utils.convertTimeFromUnixTimeStamp(image.getFileCreatedTimeDate().toString());
                            image.setHeaderTitle(fileDate);

                            // Each change of date adds a header. When the second date begins
                            // (count == 1), an ad marker goes in first; for example, dates A, A, B
                            // give header A, img, img, ad, header B, img.
                            if (!TextUtils.equals(selectedDate, fileDate)) {
                                if (count == 1) {
                                    MediaFileListModel mediaFileListModelAd = new MediaFileListModel();
                                    mediaFileListModelAd.setHeaderItem(true);
                                    mediaFileListModelAd.setHeaderTitle("advertize");
                                    photoList.add(mediaFileListModelAd);
                                }
                                count++;
                                mediaFileListModel.setHeaderItem(true);
                                mediaFileListModel.setHeaderTitle(fileDate);
                                selectedDate = fileDate;
                                photoList.add(mediaFileListModel);
                            } else {
                                // Headers are separate entries, so every image itself is marked as
                                // a non-header.
                                image.setHeaderItem(false);
                                image.setHeaderTitle(fileDate);
                            }
                            photoList.add(image);
                        }

                        count = 0;
                        // Headers are counted again, and ad markers count as headers too; exactly
                        // one means there was a single date group and no ad, so one is appended at
                        // the end.
                        for (MediaFileListModel item : photoList) {
                            if (item.isHeaderItem()) {
                                count++;
                            }
                        }
                        if (count == 1) {
                            MediaFileListModel mediaFileListModel = new MediaFileListModel();
                            mediaFileListModel.setHeaderItem(true);
                            mediaFileListModel.setHeaderTitle("advertize");
                            photoList.add(mediaFileListModel);
                        }
                    }
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.united_activity_splash);

        // The timer runs regardless of whether the file result has arrived.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                Intent i = new Intent(United_SplashActivity.this, United_MainActivity.class);
                United_SplashActivity.this.startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);

        // Assigned before startService so the receiver's static references are ready when the
        // result arrives.
        utils = new Utils(this);
        photoList = new ArrayList<>();

        /************
         * Get & Call all Update Files
         **************/
        resultReceiver = new GetFilesResultReceiver(new Handler());
        Intent intent = new Intent(this, GetFilesService.class);
        // The service reports back through this receiver, and its Handler delivers onReceiveResult
        // on the main thread.
        intent.putExtra("receiver", resultReceiver);
        intent.putExtra("action", "Camera");
        intent.putExtra("albumDirPath", "");
        startService(intent);

    }
}
