/*
 * Robolectric tests of the main screen's navigation drawer: which entries a user can see, what
 * tapping them starts, how purchase and restore change the list, and how the back key acts. Rows
 * are tapped by position with AppHost.tapRow, so the tests fix the order: Google Photos at 2,
 * Share at 5, Remove Ads at 6 and Rate Us at 7. Purchases are simulated through BillingProcessor's
 * static report calls.
 */
package united.gallery.photo.lockgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import united.gallery.photo.lockgallery.Fragments.Tabs.CameraTab;
import united.gallery.photo.lockgallery.InnerAppPurchase.BillingProcessor;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** The drawer entries a user can see. */
    private static List<String> entries(United_MainActivity main) {
        RecyclerView nav = main.findViewById(R.id.nav_recyclerView);
        // Measuring and laying out at exactly 600 × 2000 px gives each row a real height, which
        // the visibility check below relies on.
        nav.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        nav.layout(0, 0, 600, 2000);
        List<String> titles = new ArrayList<>();
        for (TextView title : AppHost.find(nav, TextView.class)) {
            View row = (View) title.getParent();
            // A row counts as shown only if it is VISIBLE and has non-zero height, so an entry
            // collapsed to zero height counts as hidden too.
            if (title.getId() == R.id.tv_NavTitle && row.getVisibility() == View.VISIBLE && row.getHeight() > 0) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void shareAndRateReachThePlatform() throws Exception {
        AppHost.grantStorage();
        United_MainActivity main = AppHost.start();
        AppHost.tapRow(main.findViewById(R.id.nav_recyclerView), 5);
        // Share opens a chooser; the SEND intent it wraps is in its EXTRA_INTENT extra.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("market://details?id=united.gallery.photo.lockgallery", send.getStringExtra(Intent.EXTRA_TEXT));
        AppHost.tapRow(main.findViewById(R.id.nav_recyclerView), 7);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=united.gallery.photo.lockgallery"), rate.getData());
    }

    @Test
    public void removeAdsIsUnpaidUntilATestReportsPurchaseThenHidden() throws Exception {
        AppHost.grantStorage();
        United_MainActivity main = AppHost.start();
        assertTrue(entries(main).contains("Remove Ads"));
        AppHost.tapRow(main.findViewById(R.id.nav_recyclerView), 6);
        // With no purchase reported, tapping Remove Ads shows the error toast and PREF_IN_APP
        // stays false.
        assertEquals("Error! Please try again...", ShadowToast.getTextOfLatestToast());
        assertFalse((boolean) PreferencesUtils.getValueFromPreference(main, Boolean.class, "PREF_IN_APP", false));

        // After a purchase is reported, the list updates without a restart and holds exactly these
        // six entries, in this order.
        BillingProcessor.reportPurchase("android.test.purchased");
        assertEquals(List.of("Gallery", "Google Photos", "Change PIN", "Settings", "Share", "Rate Us"), entries(main));
        // Both a pause and resume and a freshly started main screen must keep the entry hidden, so
        // the purchase state outlasts both.
        AppHost.main.pause().resume();
        assertFalse(entries(main).contains("Remove Ads"));
        assertFalse(entries(AppHost.start()).contains("Remove Ads"));
    }

    @Test
    public void restoreShowsRestorePurchase() throws Exception {
        AppHost.grantStorage();
        United_MainActivity main = AppHost.start();
        BillingProcessor.reportRestore("android.test.purchased");
        // After a restore is reported, an OK result with request code 32459 is handed to the main
        // screen; the drawer must then offer Restore Purchase and no Remove Ads.
        main.onActivityResult(32459, Activity.RESULT_OK, null);
        AppHost.idle();
        assertTrue(entries(main).contains("Restore Purchase"));
        assertFalse(entries(main).contains("Remove Ads"));
    }

    @Test
    public void keyOnGooglePhotosBringsGalleryBackAndBackOnOpenDrawerStays() throws Exception {
        AppHost.grantStorage();
        United_MainActivity main = AppHost.start();
        AppHost.tapRow(main.findViewById(R.id.nav_recyclerView), 2);
        assertEquals("Google Photos", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        // From Google Photos, the back key must bring the gallery back: title "Camera", the
        // gallery fragment present, CameraTab held only by its child manager, and three pager
        // children.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.idle();
        assertEquals("Camera", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(United_MainActivity.GALLERY_FRAGMENTTAG) != null);
        assertFalse(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CameraTab));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getChildCount());
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }
}
