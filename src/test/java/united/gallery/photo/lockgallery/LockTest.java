/*
 * Drives locking and unlocking end to end under Robolectric. The private album is opened with PIN
 * 1234. Its btn_left control opens CopyMoveActivity on the album list to lock files, and its
 * btn_right control opens it on the image grid to unlock them. openMoveMedia builds on
 * PrivateAlbumTest's privateTab, enter and shown, so a PIN must be saved in preferences before it
 * is called. The second test drives FilesListAdapter selection directly, with no screen.
 */
package united.gallery.photo.lockgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import united.gallery.photo.lockgallery.MoveMedia.CopyMoveActivity;
import united.gallery.photo.lockgallery.MoveMedia.Tabs.FilesListAdapter;
import united.gallery.photo.lockgallery.MoveMedia.Tabs.AllImagesTab;
import united.gallery.photo.lockgallery.MoveMedia.Tabs.Album.AllAlbumList;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /** The private album after the PIN, and the move-media screen its control (btn_left, btn_right) opens. */
    private static CopyMoveActivity openMoveMedia(United_MainActivity main, int control) throws Exception {
        // Because a PIN is already stored, privateTab yields the enter-PIN fragment. After 1234 is
        // accepted, the album replaces it in the parent's frame, and shown(pin) returns that
        // album, whose view holds the control.
        Fragment pin = PrivateAlbumTest.privateTab(main);
        PrivateAlbumTest.enter(pin, "1234");
        PrivateAlbumTest.shown(pin).getView().findViewById(control).performClick();
        // The click only records the intent in the shadow. The activity is built from that same
        // intent, so the screen under test gets the extras the album set.
        Intent intent = shadowOf(main).getNextStartedActivity();
        CopyMoveActivity screen = Robolectric.buildActivity(CopyMoveActivity.class, intent).setup().visible().get();
        AppHost.runStartedServices();
        return screen;
    }

    /**
     * The screen swaps fragments in frame_ly, first the album list and then an album's files.
     * Callers therefore fetch the view again after each navigation.
     */
    private static View shownView(CopyMoveActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.frame_ly).getView();
    }

    private static void back(CopyMoveActivity screen) throws Exception {
        // A full press is sent as DOWN then UP, the way a hardware key arrives.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.runStartedServices();
    }

    @Test
    public void lockTwoFilesOfAnAlbumThenUnlockOneIntoItsGoneFolder() throws Exception {
        // Two files go in Pictures/Trip and one in DCIM. Once Trip is locked, DCIM/c.jpg is left
        // as the only gallery file, which the check after resume relies on.
        AppHost.media("Pictures/Trip/a.jpg", 0);
        AppHost.media("Pictures/Trip/b.jpg", 0);
        AppHost.media("DCIM/c.jpg", 0);
        // Storing the PIN directly skips the new-PIN flow, so privateTab lands on the enter-PIN
        // screen that accepts 1234.
        PreferencesUtils.saveToPreference(AppHost.app(), "PASSWORD", "1234");
        AppHost.grantStorage();
        United_MainActivity main = AppHost.start();

        CopyMoveActivity lock = openMoveMedia(main, R.id.btn_left);
        assertTrue(lock.getSupportFragmentManager().findFragmentById(R.id.frame_ly) instanceof AllAlbumList);
        // The album row is matched with startsWith, so extra text after the folder name is
        // allowed. The click goes to the text's parent, the row itself.
        TextView trip = AppHost.find(shownView(lock), TextView.class).stream()
                .filter(t -> t.getText().toString().startsWith("Trip")).findFirst().get();
        ((View) trip.getParent()).performClick();
        AppHost.runStartedServices();
        View files = shownView(lock);
        // Pressing btn_right with nothing selected gives the error toast. btn_left then selects
        // both files, so the next btn_right locks 2 files.
        files.findViewById(R.id.btn_right).performClick();
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        files.findViewById(R.id.btn_left).performClick();
        files.findViewById(R.id.btn_right).performClick();
        AppHost.runStartedServices();
        assertEquals("2 file(s) locked.", ShadowToast.getTextOfLatestToast());
        // Locked files land in .PrivateAlbum beside a .nomedia file. Pictures/Trip still exists,
        // since list() returns an empty array rather than null, but it holds no files.
        assertTrue(AppHost.storage(".PrivateAlbum/a.jpg").exists() && AppHost.storage(".PrivateAlbum/.nomedia").exists());
        assertEquals(0, AppHost.storage("Pictures/Trip").list().length);
        assertEquals(View.VISIBLE, files.findViewById(R.id.empty_txt).getVisibility());

        // Three backs are needed: the first returns from the files to the album list, the second
        // only shows the exit toast and keeps the activity, and the third finishes it.
        back(lock);
        assertTrue(lock.getSupportFragmentManager().findFragmentById(R.id.frame_ly) instanceof AllAlbumList);
        back(lock);
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        back(lock);
        assertTrue(lock.isFinishing());

        // After pause and resume, the gallery rows no longer list the Trip files, only the header,
        // DCIM/c.jpg and the ad row.
        AppHost.main.pause().resume();
        AppHost.runStartedServices();
        assertEquals(List.of("header", "DCIM/c.jpg", "ad"), StartTest.rows());

        // The emptied Trip folder is deleted so that unlocking has to recreate it. Afterwards it
        // holds exactly one file.
        AppHost.storage("Pictures/Trip").delete();
        CopyMoveActivity unlock = openMoveMedia(main, R.id.btn_right);
        assertTrue(unlock.getSupportFragmentManager().findFragmentById(R.id.frame_ly) instanceof AllImagesTab);
        RecyclerView grid = shownView(unlock).findViewById(R.id.files_recyclerview);
        grid.getLayoutManager().findViewByPosition(1).performClick();
        shownView(unlock).findViewById(R.id.btn_right).performClick();
        AppHost.runStartedServices();
        assertEquals("1 file(s) unlocked.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppHost.storage("Pictures/Trip").list().length);
        // One locked image remains; the minus one discounts the .nomedia file.
        assertEquals(1, AppHost.storage(".PrivateAlbum").list().length - 1);
        // The unlock screen opened straight on the image grid, so a single back finishes it.
        back(unlock);
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void selectionKeepsToRowsLeftAfterRemoval() {
        ArrayList<MediaFileListModel> rows = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            rows.add(MediaFileListModel.of(new File("/Trip", name)));
        }
        FilesListAdapter adapter = new FilesListAdapter(null, AppHost.app(), rows);
        // All three rows are checked first, then the list is replaced by b.jpg and c.jpg. After
        // the one-argument toggle, getSelectedItems must equal just a.jpg.
        adapter.toggleChecked(true, "all");
        adapter.RefreshAdapter(new ArrayList<>(rows.subList(1, 3)));
        adapter.toggleChecked(true);
        assertEquals(List.of(rows.get(0)), adapter.getSelectedItems());
    }
}
