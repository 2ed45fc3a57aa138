/*
 * Tests the PIN gate in front of the private album. On first use a new PIN is asked for twice,
 * afterwards it is asked for once, and the drawer's change-PIN entry opens a separate
 * United_PinLockActivity. privateTab, enter and shown are package-level helpers that LockTest also
 * uses: privateTab returns whatever fragment the private tab's frame_ly holds, enter types a PIN,
 * confirms it and runs started services, and shown reads the frame again after a correct PIN has
 * replaced the PIN fragment.
 */
package united.gallery.photo.lockgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import united.gallery.photo.lockgallery.Fragments.ImageViewActivity;
import united.gallery.photo.lockgallery.Fragments.Tabs.CameraTab;
import united.gallery.photo.lockgallery.Fragments.Tabs.LockUnlockFiles;
import united.gallery.photo.lockgallery.Fragments.Tabs.PrivateAlbum.PinLockFragment;
import united.gallery.photo.lockgallery.Fragments.Tabs.PrivateAlbum.PrivateAlbumMain;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class PrivateAlbumTest {

    static Fragment privateTab(United_MainActivity main) throws Exception {
        TabLayout tabs = main.findViewById(R.id.storageTabLayout);
        // Tab 0 is selected before tab 2 so that selecting 2 is always a change. Selecting a tab
        // that is already selected makes TabLayout report a reselect, not a select, so the private
        // tab could stay unloaded.
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        AppHost.runStartedServices();
        // Only the PrivateAlbumMain instance is used. Its child frame holds either the PIN screen
        // or the album.
        for (Fragment fragment : AppHost.galleryTabs(main)) {
            if (fragment instanceof PrivateAlbumMain) {
                return fragment.getChildFragmentManager().findFragmentById(R.id.frame_ly);
            }
        }
        throw new AssertionError("no private album tab");
    }

    static void enter(Fragment pinScreen, String pin) throws Exception {
        ((EditText) pinScreen.getView().findViewById(R.id.pin_input)).setText(pin);
        pinScreen.getView().findViewById(R.id.pin_ok).performClick();
        AppHost.runStartedServices();
    }

    private static String pinTitle(Fragment pinScreen) {
        return ((TextView) pinScreen.getView().findViewById(R.id.pin_title)).getText().toString();
    }

    static Fragment shown(Fragment pinScreen) {
        // Once the PIN is accepted, the parent replaces the content of frame_ly, so the caller's
        // reference goes stale. The new fragment is read through the parent's child manager.
        return pinScreen.getParentFragment().getChildFragmentManager().findFragmentById(R.id.frame_ly);
    }

    @Test
    public void setPinThenEnterItToSeeLockedFiles() throws Exception {
        AppHost.grantStorage();
        United_MainActivity main = AppHost.start();
        // The call is made on a fragment attached to no activity; if it threw, the test would
        // fail.
        PrivateAlbumMain.newInstance().setUserVisibleHint(true);
        Fragment pin = privateTab(main);
        assertTrue(pin instanceof PinLockFragment);
        assertEquals(main.getString(R.string.new_pin), pinTitle(pin));
        // The sequence is: "12" is too short and gives the 4-digit toast; 1234 then 1243 do not
        // match; 1234 entered twice is accepted and stored as "1234" under PASSWORD.
        enter(pin, "12");
        assertEquals("Please enter 4 digits.", ShadowToast.getTextOfLatestToast());
        enter(pin, "1234");
        enter(pin, "1243");
        assertEquals("PINs do not match. Please try again.", ShadowToast.getTextOfLatestToast());
        enter(pin, "1234");
        enter(pin, "1234");
        assertEquals("1234", PreferencesUtils.getValueFromPreference(main, String.class, "PASSWORD", ""));
        Fragment album = shown(pin);
        // The album is a CameraTab and shows its empty text, because .PrivateAlbum holds no files
        // yet.
        assertTrue(album instanceof CameraTab);
        assertEquals(View.VISIBLE, album.getView().findViewById(R.id.empty_txt).getVisibility());

        // The album only finds secret.jpg if LockUnlockFiles.SDCARD_PATH is this same storage
        // folder, which the next assert pins.
        AppHost.media(".PrivateAlbum/secret.jpg", 0);
        assertEquals(LockUnlockFiles.SDCARD_PATH, AppHost.storage(".PrivateAlbum").getPath());
        pin = privateTab(main);
        // With a PIN saved, the title becomes enter_pin and a single entry is asked for.
        assertEquals(main.getString(R.string.enter_pin), pinTitle(pin));
        // A wrong PIN toasts, clears the input and leaves the PIN fragment in place.
        enter(pin, "0000");
        assertEquals("Wrong PIN. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) pin.getView().findViewById(R.id.pin_input)).getText().toString());
        assertTrue(shown(pin) instanceof PinLockFragment);
        enter(pin, "1234");
        album = shown(pin);
        assertEquals(View.GONE, album.getView().findViewById(R.id.empty_txt).getVisibility());
        RecyclerView grid = album.getView().findViewById(R.id.files_recyclerview);
        // Clicking grid position 1 opens ImageViewActivity, and the list saved for the viewer
        // starts with the locked file.
        grid.getLayoutManager().findViewByPosition(1).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(PreferencesUtils.getImageList(main).get(0).getFilePath().endsWith(".PrivateAlbum/secret.jpg"));
    }

    @Test
    public void changePinFromDrawer() throws Exception {
        AppHost.grantStorage();
        United_MainActivity main = AppHost.start();
        // The drawer row tapped must be Change PIN; its intent carries type changepassword.
        AppHost.tapRow(main.findViewById(R.id.nav_recyclerView), 3);
        Intent change = shadowOf(main).getNextStartedActivity();
        assertEquals("changepassword", change.getStringExtra("type"));

        // With no PIN saved yet, the change flow starts at new_pin. Two matching entries set 1234
        // and finish the activity.
        United_PinLockActivity first = Robolectric.buildActivity(United_PinLockActivity.class, change).setup().get();
        Fragment pin = first.getSupportFragmentManager().findFragmentById(R.id.frame_ly);
        assertEquals(main.getString(R.string.new_pin), pinTitle(pin));
        enter(pin, "1234");
        enter(pin, "1234");
        assertTrue(first.isFinishing());

        // A second activity built from the same intent now finds a PIN and asks for the old one
        // first. 9999 is rejected, 1234 is accepted, and 5678 entered twice replaces it.
        United_PinLockActivity screen = Robolectric.buildActivity(United_PinLockActivity.class, change).setup().get();
        pin = screen.getSupportFragmentManager().findFragmentById(R.id.frame_ly);
        assertEquals(main.getString(R.string.old_pin), pinTitle(pin));
        enter(pin, "9999");
        assertEquals("Wrong PIN. Please try again.", ShadowToast.getTextOfLatestToast());
        enter(pin, "1234");
        enter(pin, "5678");
        enter(pin, "5678");
        assertTrue(screen.isFinishing());

        // The album now rejects the old PIN 1234 and opens only with 5678.
        pin = privateTab(main);
        enter(pin, "1234");
        assertTrue(shown(pin) instanceof PinLockFragment);
        enter(pin, "5678");
        assertTrue(shown(pin) instanceof CameraTab);
    }
}
