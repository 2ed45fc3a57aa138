/*
 * Runs on the IntentService worker thread, one intent at a time. Each path is first tried with
 * File.delete and, only when that fails, through FileUtil.getDocumentFile, which returns null off
 * the card or without a granted tree. A path counts as deleted when either attempt succeeds. The
 * toast is posted to the main looper because a Toast needs a thread with a Looper.
 */
package united.gallery.photo.lockgallery.Services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.provider.DocumentFile;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import united.gallery.photo.lockgallery.Utils.FileUtil;

/**
 * Deletes the "FILE_PATHS" (through the granted tree on a removable card). For "ServiceType"
 * "show" it tells the user the outcome.
 */
public class DeleteService extends IntentService {

    public DeleteService() {
        super("DeleteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> paths = (ArrayList<String>) intent.getSerializableExtra("FILE_PATHS");
        int deleted = 0;
        for (String path : paths) {
            File file = new File(path);
            DocumentFile document;
            // Because of the short-circuit, the document lookup on the card runs only when the
            // plain delete has failed.
            if (file.delete() || ((document = FileUtil.getDocumentFile(file, false, this)) != null && document.delete())) {
                deleted++;
            }
        }
        if ("show".equals(intent.getStringExtra("ServiceType"))) {
            // Five paths with three removed gives "Could not delete 2 file(s).".
            final String message = deleted == paths.size() ? deleted + " file(s) deleted." : "Could not delete " + (paths.size() - deleted) + " file(s).";
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
