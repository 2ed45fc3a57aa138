/*
 * Hosts one fragment at a time in frame_ly and swaps it by replacing, without a back stack, so
 * onKeyDown handles back by hand. In the lock flow, OnFragmentChange takes an album path in its
 * third argument and shows that album's files. Back from those files builds a new album list, and
 * back on the album list goes to the listener registered in AppController. In the unlock flow, the
 * private folder's files show at once and back uses the default handling. The document tree the
 * user grants under request code 3 is also saved here.
 */
package united.gallery.photo.lockgallery.MoveMedia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import united.gallery.photo.lockgallery.Fragments.Tabs.LockUnlockFiles;
import united.gallery.photo.lockgallery.Interfaces.FragmentChange;
import united.gallery.photo.lockgallery.MoveMedia.Tabs.AllImagesTab;
import united.gallery.photo.lockgallery.MoveMedia.Tabs.Album.AllAlbumList;
import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.Utils.AppController;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;

/**
 * The multi-select screen of the private album. "type" "lock": the albums, then one album's files
 * to lock. "unlock": the private folder's files to unlock.
 */
public class CopyMoveActivity extends AppCompatActivity implements FragmentChange {
    /**
     * Read once from the intent. Any value other than "unlock", null included, opens the album
     * list in onCreate.
     */
    private String type;

    /**
     * Receives the back presses of this screen while the album list shows.
     */
    public interface ButtonBackPressListener {
        void onButtonBackPressed(int keyCode, KeyEvent event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.united_fragment_album_main);
        type = getIntent().getStringExtra("type");
        if ("unlock".equals(type)) {
            show(AllImagesTab.newInstance(LockUnlockFiles.SDCARD_PATH, type));
        } else {
            show(AllAlbumList.newInstance(this));
        }
    }

    private void show(Fragment fragment) {
        // commitAllowingStateLoss lets the swap run even after the state is saved; the change can
        // then be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_ly, fragment).commitAllowingStateLoss();
    }

    @Override
    public void OnFragmentChange(int pos, String tag, String path) {
        show(AllImagesTab.newInstance(path, type));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.frame_ly);
        if (keyCode == KeyEvent.KEYCODE_BACK && current instanceof AllAlbumList) {
            // A listener must be registered through AppController.setCopyMoveBackPressed before
            // back is pressed here, because it is called directly.
            AppController.getInstance().copyMoveBackPressListener.onButtonBackPressed(keyCode, event);
            return true;
        }
        // Only the lock flow returns to the album list. In the unlock flow, back falls through to
        // the default handling and leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && current instanceof AllImagesTab && "lock".equals(type)) {
            show(AllAlbumList.newInstance(this));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tree Uri is stored under "URI", where FileUtil.getDocumentFile reads it. The
        // permission is made persistable so the grant lasts beyond this process, and getFlags() &
        // 3 keeps only the read and write grant flags.
        if (requestCode == 3 && resultCode == RESULT_OK && data.getData() != null) {
            PreferencesUtils.saveToPreference(this, "URI", data.getData().toString());
            getContentResolver().takePersistableUriPermission(data.getData(), data.getFlags() & 3);
        }
    }
}
