package united.gallery.photo.lockgallery.Utils.FileOperation;

import android.content.Context;

import java.io.File;

import united.gallery.photo.lockgallery.Utils.FileUtil;

/**
 * File operations that run off the main thread and answer through an ErrorCallBack.
 */
public class Operations {

    public interface ErrorCallBack {
        void exists(File file);

        void launchSAF(File file);

        void launchSAF(File file, File file1);

        void done(File file, boolean success);
    }

    /**
     * Makes the folder: exists when it is there already, launchSAF when it lies on a removable card
     * that is not writable even through the granted tree, else done with the outcome.
     */
    public static void mkdir(final File file, final Context context, boolean rootMode, final ErrorCallBack errorCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (file.exists()) {
                    errorCallBack.exists(file);
                } else if (file.mkdirs()) {
                    errorCallBack.done(file, true);
                } else if (FileUtil.isOnExtSdCard(file, context)) {
                    if (FileUtil.getDocumentFile(file, true, context) == null) {
                        errorCallBack.launchSAF(file);
                    } else {
                        errorCallBack.done(file, true);
                    }
                } else {
                    errorCallBack.done(file, false);
                }
            }
        }).start();
    }
}
