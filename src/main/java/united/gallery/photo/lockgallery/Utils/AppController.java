package united.gallery.photo.lockgallery.Utils;

import android.app.Application;
import android.os.Environment;

import java.io.File;

import united.gallery.photo.lockgallery.Fragments.Tabs.LockUnlockFiles;
import united.gallery.photo.lockgallery.MoveMedia.CopyMoveActivity;
import united.gallery.photo.lockgallery.United_MainActivity;

/**
 * The application. It holds the key listener of the gallery screen and that of the move-media
 * screen, and places the private folder in this device's external storage.
 */
public class AppController extends Application {
    private static AppController instance;
    public CopyMoveActivity.ButtonBackPressListener copyMoveBackPressListener;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LockUnlockFiles.SDCARD_PATH = new File(Environment.getExternalStorageDirectory(), ".PrivateAlbum").getPath();
    }

    public static AppController getInstance() {
        return instance;
    }

    public void setButtonBackPressed(United_MainActivity.ButtonBackPressListener listener) {
        United_MainActivity.buttonBackPressListener = listener;
    }

    public void setCopyMoveBackPressed(CopyMoveActivity.ButtonBackPressListener listener) {
        copyMoveBackPressListener = listener;
    }
}
