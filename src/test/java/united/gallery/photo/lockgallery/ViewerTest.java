/*
 * Exercises ImageViewActivity. open() saves a two-file list to preferences and starts the viewer
 * with imagePosition, as the grid does. The first and second fields keep the files so later
 * asserts can check them on disk. currentPage picks the page on screen, and clickMenu fires a
 * popup item. The tests cover the page counter, clearing the list on exit, tap and pinch, share,
 * delete, transition effects, details, set-as and the video overlay.
 */
package united.gallery.photo.lockgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import united.gallery.photo.lockgallery.Fragments.Adapters.FullScreenImageAdapter;
import united.gallery.photo.lockgallery.Fragments.ImageViewActivity;
import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import united.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect.MagicTransformer;
import united.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect.TransitionEffect;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;
import united.gallery.photo.lockgallery.Widgets.TouchImageView;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Each call to open reassigns both fields, so a test that calls open twice ends with the later
     * files.
     */
    private File first, second;

    /** Opens the viewer as a grid does: the list saved, the tapped file's position in the intent. */
    private ActivityController<ImageViewActivity> open(int position, String secondName) throws Exception {
        first = AppHost.media("DCIM/one.jpg", 0);
        // The second file is a day older, and its name is chosen per test so the video test can
        // pass clip.mp4.
        second = AppHost.media("DCIM/" + secondName, 1);
        ArrayList<MediaFileListModel> files = new ArrayList<>();
        files.add(MediaFileListModel.of(first));
        files.add(MediaFileListModel.of(second));
        PreferencesUtils.saveImageList(AppHost.app(), files);
        Intent intent = new Intent(AppHost.app(), ImageViewActivity.class).putExtra("imagePosition", position);
        return Robolectric.buildActivity(ImageViewActivity.class, intent).setup().visible();
    }

    private static View currentPage(ImageViewActivity viewer) {
        ViewPager pager = viewer.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager puts each page's left edge at position times width and scrolls by
            // currentItem times width. The page whose left equals scrollX is therefore the one
            // shown, whatever the child order.
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page in view");
    }

    private static void clickMenu(ImageViewActivity viewer, int itemId) {
        viewer.findViewById(R.id.ic_more).performClick();
        // The item click is delivered through the shadow's listener, using the menu of the latest
        // popup.
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(itemId));
    }

    @Test
    public void opensAtTappedFileCountsPagesAndClearsListOnLeaving() throws Exception {
        ActivityController<ImageViewActivity> controller = open(1, "two.jpg");
        ImageViewActivity viewer = controller.get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        // Opening at position 1 of 2 gives the one-based counter "2 / 2". Moving to page 0 updates
        // it to "1 / 2".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 2", ((TextView) viewer.findViewById(R.id.imagecount)).getText().toString());
        pager.setCurrentItem(0, false);
        assertEquals("1 / 2", ((TextView) viewer.findViewById(R.id.imagecount)).getText().toString());

        // After recreate the list is still read back (2 pages). Only after back and destroy is the
        // saved list empty.
        viewer = controller.recreate().get();
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
        viewer.findViewById(R.id.id_back_arrow).performClick();
        assertTrue(viewer.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(PreferencesUtils.getImageList(viewer).isEmpty());
    }

    @Test
    public void tapTogglesBarsAndPinchZooms() throws Exception {
        ImageViewActivity viewer = open(0, "two.jpg").get();
        TouchImageView image = currentPage(viewer).findViewById(R.id.imgDisplay);
        // One tap hides both bars, and a second tap shows them again.
        image.performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.layout_top).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.layout_bottom).getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.layout_top).getVisibility());

        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        image.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // One finger stays at (0,0) while the other moves along the diagonal. The span grows from
        // 300√2 to 750√2, a ratio of 2.5, and the assert asks for more than 1.2.
        float[][] spans = {{0, 300}, {0, 450}, {0, 600}, {0, 750}};
        for (int i = 0; i < spans.length; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            b.x = b.y = spans[i][1];
            // OR-ing 1 shifted by ACTION_POINTER_INDEX_SHIFT marks pointer index 1 as the finger
            // going down. Later events are moves 10 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            image.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertTrue(image.getScaleX() > 1.2f);
    }

    @Test
    public void shareSendsFileThroughProvider() throws Exception {
        ImageViewActivity viewer = open(0, "two.jpg").get();
        // Sharing page 0, one.jpg, opens a chooser wrapping ACTION_SEND. It carries a content URI
        // from the app's provider and the type image/jpeg.
        viewer.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("united.gallery.photo.lockgallery.provider", uri.getAuthority());
        assertEquals("image/jpeg", send.getType());
    }

    @Test
    public void deleteOnLastPageRemovesFileAndPageCancelKeepsIt() throws Exception {
        ImageViewActivity viewer = open(1, "two.jpg").get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        // Cancelling keeps both pages. Confirming on page 1 deletes only two.jpg, leaves one page
        // at index 0 and toasts the count.
        viewer.findViewById(R.id.delete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals(2, pager.getAdapter().getCount());

        viewer.findViewById(R.id.delete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runStartedServices();
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1 file(s) deleted.", ShadowToast.getTextOfLatestToast());

        // Deleting the last file leaves 0 pages. Share and back must still work with the empty
        // pager, and back finishes the viewer.
        viewer.findViewById(R.id.delete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runStartedServices();
        assertEquals(0, pager.getAdapter().getCount());
        viewer.findViewById(R.id.share).performClick();
        viewer.findViewById(R.id.id_back_arrow).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void effectPickIsKeptAndAppliedAndEveryEffectTransforms() throws Exception {
        ImageViewActivity viewer = open(0, "two.jpg").get();
        viewer.findViewById(R.id.effect).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list item at Depth's ordinal is picked. A second viewer opened afterwards starts
        // with Depth, so the choice outlives the activity.
        shadowOf(dialog.getListView()).performItemClick(TransitionEffect.Depth.ordinal());
        AppHost.idle();
        assertEquals(TransitionEffect.Depth, viewer.transitionEffect);
        assertEquals(TransitionEffect.Depth, open(0, "two.jpg").get().transitionEffect);

        View page = new View(viewer);
        page.layout(0, 0, 100, 100);
        // Each effect is applied at position 0.5 to a 100x100 view, then Default is applied.
        // Alpha, translationX, scaleX and rotation must match Default's result for Default and
        // differ for every other effect.
        for (TransitionEffect effect : TransitionEffect.values()) {
            MagicTransformer.getPageTransformer(effect).transformPage(page, 0.5f);
            float[] look = {page.getAlpha(), page.getTranslationX(), page.getScaleX(), page.getRotation()};
            MagicTransformer.getPageTransformer(TransitionEffect.Default).transformPage(page, 0.5f);
            float[] plain = {page.getAlpha(), page.getTranslationX(), page.getScaleX(), page.getRotation()};
            assertEquals(effect == TransitionEffect.Default, java.util.Arrays.equals(look, plain));
        }
    }

    @Test
    public void moreInfoShowsDetailsAndSetAsOffersFile() throws Exception {
        ImageViewActivity viewer = open(0, "two.jpg").get();
        clickMenu(viewer, R.id.moreinfo);
        String details = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // The details must show the name, the path and 3 B, the size AppHost.media gave one.jpg.
        assertTrue(details.contains("one.jpg") && details.contains(first.getPath()) && details.contains("3 B"));

        clickMenu(viewer, R.id.setas);
        // Set-as opens a chooser wrapping ACTION_ATTACH_DATA with a content URI.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content", attach.getData().getScheme());
    }

    @Test
    public void videoShowsPlayOverlayThatOpensPlayer() throws Exception {
        ImageViewActivity viewer = open(1, "clip.mp4").get();
        View overlay = currentPage(viewer).findViewById(R.id.video_bg);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("content", play.getData().getScheme());
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0, false);
        assertNotEquals(View.VISIBLE, currentPage(viewer).findViewById(R.id.video_bg).getVisibility());

        ArrayList<MediaFileListModel> noPaths = new ArrayList<>();
        // Models made with the no-arg constructor have no path. Pages 0 and 2 built from them must
        // come up with the overlay gone. A fresh ViewPager serves as the container.
        noPaths.add(new MediaFileListModel());
        noPaths.add(MediaFileListModel.of(second));
        noPaths.add(new MediaFileListModel());
        FullScreenImageAdapter adapter = new FullScreenImageAdapter(viewer, noPaths);
        for (int position : new int[]{0, 2}) {
            View page = (View) adapter.instantiateItem(new ViewPager(viewer), position);
            assertEquals(View.GONE, page.findViewById(R.id.video_bg).getVisibility());
        }
    }
}
