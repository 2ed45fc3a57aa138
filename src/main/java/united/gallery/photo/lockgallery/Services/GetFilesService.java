package united.gallery.photo.lockgallery.Services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;

/**
 * Scans for media files and hands them to the "receiver": 10 when it starts, then 11 with the
 * "FilesList". With an "albumDirPath" only that folder is read; otherwise all of external storage,
 * hidden folders skipped, and (for the album screens, not "Camera") each empty album folder under
 * Pictures comes back as one entry.
 */
public class GetFilesService extends IntentService {
    public static final List<String> VIDEO_TYPES = Arrays.asList("m4v", "wmv", "3gp", "mp4", "mkv", "flv", "avi");
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    public GetFilesService() {
        super("GetFilesService");
    }

    public static boolean isVideo(String fileType) {
        return VIDEO_TYPES.contains(fileType.toLowerCase(Locale.ROOT));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        String albumDirPath = intent.getStringExtra("albumDirPath");
        receiver.send(10, Bundle.EMPTY);

        ArrayList<MediaFileListModel> files = new ArrayList<>();
        if (!TextUtils.isEmpty(albumDirPath)) {
            collect(new File(albumDirPath), files, false);
        } else {
            collect(Environment.getExternalStorageDirectory(), files, true);
            File[] albums = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).listFiles();
            boolean withEmptyAlbums = albums != null && !"Camera".equals(intent.getStringExtra("action"));
            for (int i = 0; withEmptyAlbums && i < albums.length; i++) {
                String[] inner = albums[i].list();
                if (inner != null && inner.length == 0) {
                    MediaFileListModel album = MediaFileListModel.of(albums[i]);
                    album.setParentDirectory(albums[i].getName());
                    album.setParentDirectoryPath(albums[i].getPath());
                    files.add(album);
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("FilesList", files);
        receiver.send(11, bundle);
    }

    private void collect(File dir, ArrayList<MediaFileListModel> files, boolean recursive) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (recursive && !child.getName().startsWith(".")) {
                    collect(child, files, true);
                }
            } else if (isMedia(child.getName())) {
                files.add(MediaFileListModel.of(child));
            }
        }
    }

    /**
     * Decided from the name alone, so the scan reads no other file's details.
     */
    private static boolean isMedia(String name) {
        String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return IMAGE_TYPES.contains(type) || VIDEO_TYPES.contains(type);
    }
}
