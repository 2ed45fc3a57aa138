package united.gallery.photo.lockgallery.Fragments.Tabs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;

/**
 * Moves files into the private folder ("lock") and back to where they came from ("unlock"). The
 * private folder is hidden and holds a .nomedia file, so no scan lists it; where each locked file
 * came from is kept in the "LockedFiles" preferences.
 */
public class LockUnlockFiles {
    /**
     * Set by AppController to ".PrivateAlbum" in external storage.
     */
    public static String SDCARD_PATH;
    private final Context context;

    public LockUnlockFiles(Context context) {
        this.context = context;
    }

    public void LockUnlockFiles(ArrayList<MediaFileListModel> fileModels, String transactiontype) {
        SharedPreferences origins = context.getSharedPreferences("LockedFiles", Context.MODE_PRIVATE);
        boolean lock = "lock".equals(transactiontype);
        File privateDir = new File(SDCARD_PATH);
        privateDir.mkdirs();
        try {
            new File(privateDir, ".nomedia").createNewFile();
        } catch (IOException ignored) {
        }
        int moved = 0;
        for (MediaFileListModel model : fileModels) {
            File source = new File(model.getFilePath());
            File target;
            if (lock) {
                target = new File(privateDir, source.getName());
                if (target.exists()) {
                    target = new File(privateDir, System.currentTimeMillis() + "_" + source.getName());
                }
            } else {
                String origin = origins.getString(source.getPath(), null);
                target = origin != null ? new File(origin)
                        : new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), source.getName());
                target.getParentFile().mkdirs();
            }
            if (source.renameTo(target)) {
                moved++;
                if (lock) {
                    origins.edit().putString(target.getPath(), source.getPath()).apply();
                } else {
                    origins.edit().remove(source.getPath()).apply();
                }
            }
        }
        Toast.makeText(context, moved + " file(s) " + (lock ? "locked." : "unlocked."), Toast.LENGTH_SHORT).show();
    }
}
