package united.gallery.photo.lockgallery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays Android's part under Robolectric: it puts media into external storage, runs the services
 * the app starts, and opens the activities the app starts.
 */
public class AppHost {
    /** The main screen the last start opened, to pause and resume it. */
    public static ActivityController<United_MainActivity> main;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** External storage is a new folder in each test: FileProvider must not keep the last one's. */
    public static File storage(String relative) throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        return new File(Environment.getExternalStorageDirectory(), relative);
    }

    /** A small file at relative path in external storage, last modified daysAgo days ago. */
    public static File media(String relative, int daysAgo) throws Exception {
        File file = storage(relative);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        file.setLastModified(System.currentTimeMillis() - daysAgo * 86_400_000L);
        return file;
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs every service the app has started, as Android would, until none is left. */
    public static void runStartedServices() throws Exception {
        Intent intent;
        idle();
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(type, intent).create().get();
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
            idle();
        }
    }

    /** Starts the app from its launcher as a user would and returns the main screen. */
    public static United_MainActivity start() throws Exception {
        Activity splash = Robolectric.buildActivity(United_SplashActivity.class).setup().get();
        runStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent main = shadowOf(splash).getNextStartedActivity();
        AppHost.main = Robolectric.buildActivity(United_MainActivity.class, main).setup().visible();
        runStartedServices();
        return AppHost.main.get();
    }

    /** The gallery's tab fragments, which its own fragment manager holds. */
    public static List<android.support.v4.app.Fragment> galleryTabs(United_MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(United_MainActivity.GALLERY_FRAGMENTTAG).getChildFragmentManager().getFragments();
    }

    /** A finger tap on the row at position, as the RecyclerView's touch listeners see it. */
    public static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Every view of type under root, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
