/*
 * Robolectric tests of the Google Photos tab and the cloud settings screen, run against a local
 * PhotoFeedServer that serves a temporary folder of images. Before each test, the feed base goes
 * into PICASA_FEED_API, one Google account gets an "lh2" token, and account and storage
 * permissions are granted. A pick of an account is simulated by answering the chooser's activity
 * result. Loading runs off the main thread, so the tests poll with await.
 */
package united.gallery.photo.lockgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import feedserver.PhotoFeedServer;
import united.gallery.photo.lockgallery.GooglePhotos.GooglePhotos;
import united.gallery.photo.lockgallery.ImageViewer.ImageViewerActivity;
import united.gallery.photo.lockgallery.SettingActivitys.CloudSettingActivity;
import united.gallery.photo.lockgallery.SettingActivitys.SettingActivity;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class GooglePhotosTest {
    /**
     * Started before each test and stopped after it.
     */
    private PhotoFeedServer server;
    /**
     * The only account AccountManager knows; any other name is used to reach the error paths.
     */
    private final Account account = new Account("me@example.com", "com.google");

    @Before
    public void serveFeed() throws Exception {
        File root = Files.createTempDirectory("feed").toFile();
        // Two images in "Auto Backup" and one in "Other"; the tab is expected to list exactly two.
        for (String image : new String[]{"Auto Backup/one.jpg", "Auto Backup/two.jpg", "Other/three.jpg"}) {
            new File(root, image).getParentFile().mkdirs();
            Files.write(new File(root, image).toPath(), new byte[]{1});
        }
        server = new PhotoFeedServer(root, 0);
        // The app reads the feed base from PICASA_FEED_API, so its requests go to this server.
        PreferencesUtils.saveToPreference(AppHost.app(), "PICASA_FEED_API", server.feedBase());
        shadowOf(AccountManager.get(AppHost.app())).addAccount(account);
        shadowOf(AccountManager.get(AppHost.app())).addAuthenticator("com.google");
        // The app must ask for the "lh2" token type for "secret-token" to be saved after sign-in.
        AccountManager.get(AppHost.app()).setAuthToken(account, "lh2", "secret-token");
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        AppHost.grantStorage();
    }

    @After
    public void stopFeed() {
        server.stop();
    }

    /**
     * Polls up to 200 × 25 ms, about 5 s, idling the looper so results posted from background work
     * run; the final assert fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            AppHost.idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static GooglePhotos openTab(United_MainActivity main) {
        // Drawer row 2 opens Google Photos, which is then found by its fragment tag.
        AppHost.tapRow(main.findViewById(R.id.nav_recyclerView), 2);
        return (GooglePhotos) main.getSupportFragmentManager().findFragmentByTag(United_MainActivity.GOOGLE_PHOTOS_FRAGMENTTAG);
    }

    private static void pickAccount(Activity screen, String name) {
        // The chooser was started for a result; answering with KEY_ACCOUNT_NAME stands for the
        // user's pick.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name));
        AppHost.idle();
    }

    @Test
    public void signInShowsAutoBackupPhotosAndTapOpensViewer() throws Exception {
        United_MainActivity main = AppHost.start();
        GooglePhotos tab = openTab(main);
        assertEquals("Google Photos", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        View signIn = tab.getView().findViewById(R.id.btn_google_login);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        signIn.performClick();
        pickAccount(main, account.name);
        assertEquals("secret-token", PreferencesUtils.getValueFromPreference(main, String.class, "google_account_token", ""));
        RecyclerView grid = tab.getView().findViewById(R.id.google_photos);
        // Waits until the adapter holds both Auto Backup images and both rows are laid out, since
        // tapRow needs laid-out rows.
        await(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        assertEquals(View.GONE, signIn.getVisibility());

        AppHost.tapRow(grid, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), open.getComponent().getClassName());
        // The tapped position goes in "imagePosition", and the URL list is saved through
        // saveStringImageList, with the space in "Auto Backup" encoded as %20.
        assertEquals(1, open.getIntExtra("imagePosition", -1));
        assertTrue(PreferencesUtils.getStringImageList(main).get(1).endsWith("/image/Auto%20Backup/two.jpg"));
        // The viewer is built from that intent, reads the URL list back, and must open on page 1
        // of 2.
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, open).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void feedRefusesRequestWithoutTokenNoNetworkSaysSoAndUnknownAccountIsAnError() throws Exception {
        HttpURLConnection bare = (HttpURLConnection) new URL(server.feedBase() + "me?alt=json").openConnection();
        // The server refuses a feed request that has no token with 401.
        assertEquals(401, bare.getResponseCode());

        // With only the account name saved, opening the tab must load nothing: the adapter still
        // has 0 items after half a second.
        PreferencesUtils.saveToPreference(AppHost.app(), "google_account_NAME", "me@example.com");
        United_MainActivity main = AppHost.start();
        GooglePhotos tab = openTab(main);
        Thread.sleep(500);
        AppHost.idle();
        assertEquals(0, ((RecyclerView) tab.getView().findViewById(R.id.google_photos)).getAdapter().getItemCount());
        // A feed over an empty folder must end with the loader gone and the no-media layout shown.
        PhotoFeedServer empty = new PhotoFeedServer(Files.createTempDirectory("none").toFile(), 0);
        PreferencesUtils.saveToPreference(main, "PICASA_FEED_API", empty.feedBase());
        tab.requestAlbumList("secret-token", "me@example.com");
        View loader = tab.getView().findViewById(R.id.images_loader), noMedia = tab.getView().findViewById(R.id.noMediaLayout);
        await(() -> loader.getVisibility() == View.GONE && noMedia.getVisibility() == View.VISIBLE);
        empty.stop();

        // With no active network, the no-internet text shows at once, with no waiting.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tab.requestAlbumList("secret-token", "me@example.com");
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.check_internet_txt).getVisibility());

        // Clearing the saved name brings back sign-in; picking an unknown account must give the
        // generic error toast.
        PreferencesUtils.saveToPreference(main, "google_account_NAME", "");
        tab = openTab(main);
        tab.getView().findViewById(R.id.btn_google_login).performClick();
        pickAccount(main, "nobody@example.com");
        assertEquals("Something went wrong. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cloudSettingsConnectShowErrorAndDisconnect() throws Exception {
        United_MainActivity main = AppHost.start();
        // Drawer row 4 starts SettingActivity; clicking the first child of its content view starts
        // the cloud settings screen.
        AppHost.tapRow(main.findViewById(R.id.nav_recyclerView), 4);
        Activity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((android.view.ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0).performClick();
        CloudSettingActivity cloud = Robolectric.buildActivity(CloudSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView name = cloud.findViewById(R.id.account_name);
        assertEquals("No account connected", name.getText().toString());

        cloud.findViewById(R.id.btn_connect).performClick();
        pickAccount(cloud, "nobody@example.com");
        // Cloud settings names the unknown account in its toast, unlike the tab's generic error.
        assertEquals("PICK_ACCOUNT_REQUEST - selected account nobody@example.com not found", ShadowToast.getTextOfLatestToast());
        cloud.findViewById(R.id.btn_connect).performClick();
        pickAccount(cloud, account.name);
        assertEquals(account.name, name.getText().toString());
        assertEquals("secret-token", PreferencesUtils.getValueFromPreference(cloud, String.class, "google_account_token", ""));

        // After disconnecting, the label resets and the Google Photos tab shows its sign-in button
        // again.
        cloud.findViewById(R.id.btn_disconnect).performClick();
        assertEquals("No account connected", name.getText().toString());
        assertEquals(View.VISIBLE, openTab(main).getView().findViewById(R.id.btn_google_login).getVisibility());
    }
}
