package united.gallery.photo.lockgallery.Utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writability checks for folders on the device and on a removable card, where writing goes
 * through the document tree the user granted (saved under "URI").
 */
public class FileUtil {

    /**
     * The root of the removable card: the part before "/Android/data" of the second external
     * files folder, or null when there is no card.
     */
    public static File getExtSdCardRoot(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        String path = dirs[1].getAbsolutePath();
        int index = path.lastIndexOf("/Android/data");
        return new File(index < 0 ? path : path.substring(0, index));
    }

    public static boolean isOnExtSdCard(File file, Context context) {
        File root = getExtSdCardRoot(context);
        return root != null && (file.getAbsolutePath() + "/").startsWith(root.getAbsolutePath() + "/");
    }

    public static boolean isWritableNormalOrSaf(File folder, Context context) {
        if (!folder.exists() || !folder.isDirectory()) {
            return false;
        }
        File dummy = new File(folder, "DummyFile");
        if (isWritable(dummy)) {
            return true;
        }
        DocumentFile document = getDocumentFile(dummy, false, context);
        if (document == null) {
            return false;
        }
        boolean writable = document.canWrite();
        document.delete();
        return writable;
    }

    /**
     * Tries to open the file for appending; a file made by the test is removed again.
     */
    public static boolean isWritable(File file) {
        boolean existed = file.exists();
        try {
            new FileOutputStream(file, true).close();
        } catch (IOException | SecurityException e) {
            return false;
        }
        boolean writable = file.canWrite();
        if (!existed) {
            file.delete();
        }
        return writable;
    }

    /**
     * The document for a file on the removable card, made (with its folders) when missing, or null
     * without a granted tree or off the card.
     */
    public static DocumentFile getDocumentFile(File file, boolean isDirectory, Context context) {
        String treeUri = (String) PreferencesUtils.getValueFromPreference(context, String.class, "URI", null);
        File root = getExtSdCardRoot(context);
        if (treeUri == null || root == null || !isOnExtSdCard(file, context)) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        String relative = file.getAbsolutePath().substring(root.getAbsolutePath().length());
        String[] parts = relative.split("/");
        for (int i = 0; document != null && i < parts.length; i++) {
            if (parts[i].isEmpty()) {
                continue;
            }
            DocumentFile next = document.findFile(parts[i]);
            if (next == null) {
                boolean last = i == parts.length - 1;
                next = last && !isDirectory ? document.createFile("application/octet-stream", parts[i]) : document.createDirectory(parts[i]);
            }
            document = next;
        }
        return document;
    }
}
