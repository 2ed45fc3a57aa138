/*
 * Covers start-up: the Camera rows in United_SplashActivity.photoList, the video cell, opening the
 * viewer from a tapped row, the drawer entries, and the storage permission dialog. rows() flattens
 * photoList into short strings that tests here and in LockTest compare against: "ad" for a header
 * titled advertize, "header" for other headers, and parent folder plus file name for files.
 */
package united.gallery.photo.lockgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import united.gallery.photo.lockgallery.Fragments.ImageViewActivity;
import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (MediaFileListModel row : United_SplashActivity.photoList) {
            rows.add(row.isHeaderItem() ? (row.getHeaderTitle().equals("advertize") ? "ad" : "header") : row.getParentDirectory() + "/" + row.getFilePath().replaceAll(".*/", ""));
        }
        return rows;
    }

    @Test
    public void startShowsCameraTabWithDateHeadersAndOpensTappedFile() throws Exception {
        // Two dates are seeded: a.jpg today, b.jpg and c.mp4 two days back. A size of 6 means
        // header, a, ad, header plus two files, so the hidden .hidden/d.jpg and the .txt are not
        // listed.
        AppHost.media("DCIM/Camera/a.jpg", 0);
        AppHost.media("DCIM/Camera/b.jpg", 2);
        AppHost.media("DCIM/Camera/c.mp4", 2);
        AppHost.media(".hidden/d.jpg", 0);
        AppHost.media("Docs/readme.txt", 0);
        AppHost.grantStorage();
        United_MainActivity main = AppHost.start();

        assertEquals("Camera", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        List<String> rows = rows();
        assertEquals("header", rows.get(0));
        assertEquals("Camera/a.jpg", rows.get(1));
        // The ad row follows the first date group.
        assertEquals("ad", rows.get(2));
        assertEquals("header", rows.get(3));
        assertEquals(6, rows.size());

        RecyclerView grid = AppHost.find(main.findViewById(R.id.pager), RecyclerView.class).get(0);
        View video = null;
        // The last visible video_bg cell is kept. c.mp4 is the only video, and its time label
        // shows 0:00.
        for (View cell : AppHost.find(grid, View.class)) {
            if (cell.getId() == R.id.video_bg && cell.getVisibility() == View.VISIBLE) {
                video = cell;
            }
        }
        assertEquals("0:00", ((TextView) video.findViewById(R.id.video_time)).getText().toString().trim());
        int lastFile = rows.size() - 1;
        // lastFile is 5. Removing the two headers and the ad row maps it to file index 2, which is
        // why the intent carries imagePosition 2 and the saved list's entry 2 is the same file.
        grid.findViewHolderForAdapterPosition(lastFile).itemView.performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("imagePosition", -1));
        assertEquals(United_SplashActivity.photoList.get(lastFile).getFilePath(),
                PreferencesUtils.getImageList(main).get(2).getFilePath());
    }

    @Test
    public void singleDateGetsAdRowAtEndAndEmptyScanGivesEmptyList() throws Exception {
        AppHost.media("DCIM/a.jpg", 0);
        AppHost.grantStorage();
        AppHost.start();
        // Even with a single date, an ad row closes the list.
        assertEquals(List.of("header", "DCIM/a.jpg", "ad"), rows());

        AppHost.storage("DCIM/a.jpg").delete();
        AppHost.start();
        // With the only file deleted, a restart leaves photoList empty, with no header or ad row.
        assertTrue(United_SplashActivity.photoList.isEmpty());
    }

    @Test
    public void drawerListsSevenEntriesWithIcons() throws Exception {
        AppHost.grantStorage();
        United_MainActivity main = AppHost.start();
        List<String> titles = new ArrayList<>();
        for (TextView title : AppHost.find(main.findViewById(R.id.nav_recyclerView), TextView.class)) {
            if (title.getId() == R.id.tv_NavTitle) {
                titles.add(title.getText().toString());
                ImageView icon = ((View) title.getParent()).findViewById(R.id.iv_NavIcon);
                assertNotNull(icon.getDrawable());
            }
        }
        // All seven entries are listed in this order, and each title's row holds an icon with a
        // drawable.
        assertEquals(List.of("Gallery", "Google Photos", "Change PIN", "Settings", "Share", "Remove Ads", "Rate Us"), titles);
    }

    @Test
    public void missingPermissionAsksAndGrantLoadsGallery() throws Exception {
        // Without grantStorage, no gallery fragment is added and a dialog appears. Its positive
        // button requests the permission with code 101.
        United_MainActivity main = AppHost.start();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(United_MainActivity.GALLERY_FRAGMENTTAG));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);

        AppHost.grantStorage();
        // The result is delivered by hand, because Robolectric records the request but does not
        // answer it. A grant then adds the gallery fragment.
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(United_MainActivity.GALLERY_FRAGMENTTAG));
    }

    @Test
    public void deniedPermissionClosesMainScreen() throws Exception {
        // The activity is built directly. The negative button of the permission dialog finishes
        // it.
        United_MainActivity main = Robolectric.buildActivity(United_MainActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(main.isFinishing());
    }
}
