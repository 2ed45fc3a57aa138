/*
 * Robolectric tests of the main screen's Albums tab, driven through AppHost: the album grid,
 * opening an album and backing out, creating albums from the dialog, and asking for access to a
 * folder on a removable card. Services the app starts are run by hand with
 * AppHost.runStartedServices after each action, and the looper is idled so posted work finishes
 * before asserting.
 */
package united.gallery.photo.lockgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import united.gallery.photo.lockgallery.Fragments.Tabs.Album.AlbumList;
import united.gallery.photo.lockgallery.Fragments.Tabs.Album.AlbumMain;
import united.gallery.photo.lockgallery.Fragments.Tabs.CameraTab;
import united.gallery.photo.lockgallery.MoveMedia.Tabs.Album.AllAlbumList;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    /**
     * Selecting the second tab and idling lets the pager attach its fragment before the gallery's
     * tab fragments are searched.
     */
    private static AlbumMain albumsTab(United_MainActivity main) {
        ((TabLayout) main.findViewById(R.id.storageTabLayout)).getTabAt(1).select();
        AppHost.idle();
        for (Fragment fragment : AppHost.galleryTabs(main)) {
            if (fragment instanceof AlbumMain) {
                return (AlbumMain) fragment;
            }
        }
        throw new AssertionError("no Albums tab");
    }

    private static Fragment shown(AlbumMain albums) {
        return albums.getChildFragmentManager().findFragmentById(R.id.album_frame);
    }

    /**
     * Album labels in layout order, so index 0 is the first cell of the grid.
     */
    private static List<TextView> cells(AlbumMain albums) {
        List<TextView> cells = new ArrayList<>();
        for (TextView text : AppHost.find(albums.getView(), TextView.class)) {
            if (text.getId() == R.id.album_detail) {
                cells.add(text);
            }
        }
        return cells;
    }

    @Test
    public void gridOpensAlbumAndBackReturns() throws Exception {
        // a.jpg and c.jpg are modified today, and b.mp4 one day ago.
        AppHost.media("DCIM/Camera/a.jpg", 0);
        AppHost.media("DCIM/Camera/b.mp4", 1);
        AppHost.media("Pictures/Trip/c.jpg", 0);
        AppHost.grantStorage();
        United_MainActivity main = AppHost.start();
        AlbumMain albums = albumsTab(main);
        List<TextView> cells = cells(albums);
        // A label is the folder name and its file count, with the video counted: Camera holds
        // a.jpg and b.mp4.
        assertEquals("Trip (1)", cells.get(0).getText().toString());
        assertEquals("Camera (2)", cells.get(1).getText().toString());
        ArrayList<MediaFileListModel> unlisted = new ArrayList<>();
        // A file whose folder does not exist must still land in the second list, as an album whose
        // only inner file is that path.
        AllAlbumList.groupByFolder(new ArrayList<>(List.of(MediaFileListModel.of(new File("/gone/x.jpg")))), unlisted);
        assertEquals(List.of("/gone/x.jpg"), unlisted.get(0).getInnerFiles());

        ((View) cells.get(1).getParent()).performClick();
        AppHost.runStartedServices();
        assertTrue(shown(albums) instanceof CameraTab);
        // Two gallery_img views means both Camera files are shown in the opened album.
        assertEquals(2, AppHost.find(albums.getView(), View.class).stream().filter(v -> v.getId() == R.id.gallery_img).count());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=united.gallery.photo.lockgallery"),
                shadowOf(main).getNextStartedActivity().getData());

        // Back is sent as a key press to the main screen; with an album open it must put AlbumList
        // back in album_frame.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.runStartedServices();
        assertTrue(shown(albums) instanceof AlbumList);
    }

    @Test
    public void createAlbumShowsItEmptyAndRefusesExistingName() throws Exception {
        AppHost.grantStorage();
        United_MainActivity main = AppHost.start();
        AlbumMain albums = albumsTab(main);
        AppHost.media("Pictures/note.txt", 0);
        // Three attempts in turn: a new name, a path under note.txt, which is a plain file and
        // cannot hold a folder, and the first name again.
        for (String name : new String[]{"Party", "note.txt/sub", "Party"}) {
            albums.getView().findViewById(R.id.btn_create_album).performClick();
            ((EditText) albums.create_album.findViewById(R.id.album_name)).setText(name);
            // Creation finishes off the main thread, so the loop waits up to 250 × 20 ms, about 5
            // s, for a new toast, idling each pass so posted results run.
            int toasts = ShadowToast.shownToastCount();
            albums.create_album.findViewById(R.id.btn_create).performClick();
            for (int i = 0; i < 250 && ShadowToast.shownToastCount() == toasts; i++) {
                Thread.sleep(20);
                AppHost.idle();
            }
            AppHost.runStartedServices();
        }
        // Albums are made as folders under Pictures in external storage.
        assertTrue(AppHost.storage("Pictures/Party").isDirectory());
        // The empty new album is listed first with a count of 0.
        assertEquals("Party (0)", cells(albums).get(0).getText().toString());
        assertEquals(main.getString(R.string.msg_prompt_file_already_exits), ShadowToast.getTextOfLatestToast());
        // The first attempt toasts "Album Created.", the second "Operation Failed", and the
        // duplicate the already-exists message checked above.
        assertTrue(ShadowToast.showedToast("Album Created.") && ShadowToast.showedToast("Operation Failed"));
    }

    /** A device with a removable card: its files folder is the second external files folder. */
    @Implements(className = "android.app.ContextImpl")
    public static class WithCard extends ShadowContextImpl {
        /**
         * Static because Robolectric builds the shadow itself; the test sets it before the app
         * starts.
         */
        static File cardRoot;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            // The second entry puts a files folder under cardRoot, so the app sees a second
            // storage volume there.
            return new File[]{getExternalFilesDir(type), new File(cardRoot, "Android/data/united.gallery.photo.lockgallery/files")};
        }
    }

    @Test
    @Config(shadows = WithCard.class)
    public void cardFolderNeedsAccessAndKeepsPickedTree() throws Exception {
        // "../card" sits beside primary external storage rather than inside it.
        File cardRoot = WithCard.cardRoot = AppHost.storage("../card");
        cardRoot.mkdirs();
        AppHost.grantStorage();
        United_MainActivity main = AppHost.start();
        United_MainActivityHelper helper = new United_MainActivityHelper(main);
        // checkFolder gives 0 for a missing folder, 1 for the card root, and 2 for an existing
        // folder on the card, which also opens the access dialog.
        assertEquals(0, helper.checkFolder(new File(cardRoot, "missing")));
        assertEquals(1, helper.checkFolder(cardRoot));
        // Making DCIM/DummyFile creates DCIM as an existing, non-empty folder.
        new File(cardRoot, "DCIM/DummyFile").mkdirs();
        assertEquals(2, helper.checkFolder(new File(cardRoot, "DCIM")));

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.description)).getText().toString().contains(cardRoot + "/DCIM"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The picker is answered with this tree URI, and the app must store its text under the
        // "URI" key.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/CARD%3A");
        shadowOf(main).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree.toString(), PreferencesUtils.getValueFromPreference(main, String.class, "URI", null));
    }
}
