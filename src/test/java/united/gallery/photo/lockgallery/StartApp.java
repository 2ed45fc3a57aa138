/*
 * Seeds external storage, either with five generated files spread over several dates or with a
 * copy of the folder given as media. An optional feed value is stored in preferences, and storage
 * access is granted before the app starts. The test then prints the toolbar title, the drawer
 * titles, the tab titles and the Camera rows from United_SplashActivity.photoList. Finally it lets
 * the UI settle and renders the window's decor view into a PNG file.
 */
package united.gallery.photo.lockgallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;

/**
 * The README's start command: mvn -B test -Dtest=StartApp [-Dmedia=FOLDER] [-Dfeed=URL]. It puts the media
 * folder (default: a few generated images and a video with different dates) into external storage,
 * points Google Photos at the feed URL (the "PICASA_FEED_API" setting), starts the app from its
 * launcher, prints what the main screen shows and saves target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String media = System.getProperty("media", "");
        // A value starting with ${ is treated like an empty one, as an unresolved placeholder.
        if (media.isEmpty() || media.startsWith("${")) {
            // The day offsets 0, 0, 7, 1 and 30 yield several separate date groups in the Camera
            // tab.
            image("DCIM/Camera/IMG_today.png", Color.RED, 0);
            image("DCIM/Camera/IMG_today2.png", Color.GREEN, 0);
            image("DCIM/Camera/IMG_lastweek.png", Color.BLUE, 7);
            AppHost.media("DCIM/Camera/VID_yesterday.mp4", 1);
            image("Pictures/Holiday/beach.png", Color.YELLOW, 30);
        } else {
            // Files are copied into a storage folder named after the source folder's last path
            // element. Files.walk returns the root first and each directory before its contents,
            // and copying a directory creates it empty, so every file's parent exists when the
            // file is copied.
            Path from = new File(media).toPath();
            Path to = AppHost.storage(from.getFileName().toString()).toPath();
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path path : (Iterable<Path>) paths::iterator) {
                    // COPY_ATTRIBUTES carries over file times. Without REPLACE_EXISTING, a target
                    // that already exists makes the copy throw.
                    Files.copy(path, to.resolve(from.relativize(path)), StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
        String feed = System.getProperty("feed", "");
        if (!feed.isEmpty() && !feed.startsWith("${")) {
            PreferencesUtils.saveToPreference(AppHost.app(), "PICASA_FEED_API", feed);
        }
        AppHost.grantStorage();
        United_MainActivity main = AppHost.start();

        System.out.println("Toolbar title: " + ((TextView) main.findViewById(R.id.toolbar_title)).getText());
        RecyclerView nav = main.findViewById(R.id.nav_recyclerView);
        System.out.println("Drawer entries:");
        for (TextView title : AppHost.find(nav, TextView.class)) {
            // Only the title TextViews are printed; other text in the drawer rows is skipped.
            if (title.getId() == R.id.tv_NavTitle) {
                System.out.println("  " + title.getText());
            }
        }
        TabLayout tabs = main.findViewById(R.id.storageTabLayout);
        System.out.print("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.print(" [" + tabs.getTabAt(i).getText() + "]");
        }
        System.out.println("\nCamera tab rows:");
        for (MediaFileListModel row : United_SplashActivity.photoList) {
            // Header rows print with a == prefix, and file rows print by file name only.
            System.out.println(row.isHeaderItem() ? "  == " + row.getHeaderTitle() : "     " + new File(row.getFilePath()).getName());
        }

        // Twenty rounds of a 50 ms sleep followed by idle give about one second for posted work to
        // reach the main looper before the capture.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            AppHost.idle();
        }
        View root = main.getWindow().getDecorView();
        // The bitmap matches the decor view's size. NATIVE graphics mode makes draw produce real
        // pixels, so the PNG shows the screen.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main.png");
    }

    private static void image(String relative, int color, int daysAgo) throws Exception {
        File file = AppHost.media(relative, daysAgo);
        // The file from AppHost.media is overwritten with a solid 64x64 PNG in the given colour.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The time is set after writing, because writing would reset it. The L suffix keeps the
        // product in long: 30 * 86_400_000 is 2,592,000,000, which exceeds the int maximum of
        // 2,147,483,647.
        file.setLastModified(System.currentTimeMillis() - daysAgo * 86_400_000L);
    }
}
