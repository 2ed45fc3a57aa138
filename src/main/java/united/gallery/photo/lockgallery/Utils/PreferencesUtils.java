/*
 * Wraps the app's default SharedPreferences with get and put calls chosen by value class, and
 * keeps two string lists as JSON array text under fixed keys. saveImageList keeps only the paths
 * of non-header rows, and getImageList rebuilds models from those paths. The URL list is stored
 * and read back unchanged. readList decodes both lists. Every write goes through apply, so a read
 * in the same process sees the new value at once.
 */
package united.gallery.photo.lockgallery.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;

import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;

/**
 * Typed access to the app's default shared preferences, and the file lists handed to the viewers.
 */
public class PreferencesUtils {
    /**
     * Holds the JSON array of file paths; removeAllImages deletes only this key.
     */
    private static final String IMAGE_LIST = "IMAGE_LIST";
    private static final String STRING_IMAGE_LIST = "STRING_IMAGE_LIST";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reads key as type (Boolean, String, Integer or Long), or defaultValue when it is not stored.
     */
    public static Object getValueFromPreference(Context context, Class<?> type, String key, Object defaultValue) {
        SharedPreferences p = prefs(context);
        // Because of this check, defaultValue is returned only for a missing key, never the false,
        // 0 or null fallbacks below; type must match how the key was stored, or the typed getter
        // throws ClassCastException.
        if (!p.contains(key)) {
            return defaultValue;
        }
        if (type == Boolean.class) {
            return p.getBoolean(key, false);
        } else if (type == Integer.class) {
            return p.getInt(key, 0);
        } else if (type == Long.class) {
            return p.getLong(key, 0);
        }
        // Any other class, String.class included, is read as a string.
        return p.getString(key, null);
    }

    /**
     * Boolean, Integer and Long keep their types; anything else is stored as its toString(), and
     * null goes to putString, which the Editor treats as removing the key.
     */
    public static void saveToPreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * Saves the files (header rows left out) that ImageViewActivity pages through.
     */
    public static void saveImageList(Context context, ArrayList<MediaFileListModel> files) {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaFileListModel model : files) {
            if (!model.isHeaderItem()) {
                paths.add(model.getFilePath());
            }
        }
        // For rows [header "17 Dec 2026", /x/a.jpg, /x/b.jpg], the stored value is a two-element
        // JSON array of the two paths.
        saveToPreference(context, IMAGE_LIST, new JSONArray(paths).toString());
    }

    public static ArrayList<MediaFileListModel> getImageList(Context context) {
        ArrayList<MediaFileListModel> files = new ArrayList<>();
        for (String path : readList(context, IMAGE_LIST)) {
            // Only the path comes back from storage; every other field comes from
            // MediaFileListModel.of on the File.
            files.add(MediaFileListModel.of(new File(path)));
        }
        return files;
    }

    public static void removeAllImages(Context context) {
        // The URL list under STRING_IMAGE_LIST is left in place.
        prefs(context).edit().remove(IMAGE_LIST).apply();
    }

    public static void saveStringImageList(Context context, ArrayList<String> urls) {
        saveToPreference(context, STRING_IMAGE_LIST, new JSONArray(urls).toString());
    }

    public static ArrayList<String> getStringImageList(Context context) {
        return readList(context, STRING_IMAGE_LIST);
    }

    /**
     * A missing key decodes "[]" and gives an empty list; a JSONException is swallowed, so text
     * that is not a JSON array also gives an empty list.
     */
    private static ArrayList<String> readList(Context context, String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException ignored) {
        }
        return list;
    }
}
