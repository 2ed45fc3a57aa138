/*
 * Wraps the support-library permission calls for one activity.
 * checkExternalStorageReadPermissionGranted only looks. The is... methods return false at once
 * when they have to ask, so callers must act again once the answer arrives. STORAGE_REQUEST and
 * ACCOUNT_REQUEST tell the two kinds of request apart in that answer.
 */
package united.gallery.photo.lockgallery.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks. The is... methods also ask for the permission when it is missing;
 * the answer comes to the activity's onRequestPermissionsResult.
 */
public class Permission {
    public static final int STORAGE_REQUEST = 101;
    public static final int ACCOUNT_REQUEST = 102;
    private final Activity activity;

    public Permission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkExternalStorageReadPermissionGranted() {
        return granted(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean isExternalStorageReadPermissionGranted() {
        return grantedOrAsk(Manifest.permission.READ_EXTERNAL_STORAGE, STORAGE_REQUEST);
    }

    public boolean isAccountPermissionGranted() {
        return grantedOrAsk(Manifest.permission.GET_ACCOUNTS, ACCOUNT_REQUEST);
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean grantedOrAsk(String permission, int requestCode) {
        if (granted(permission)) {
            return true;
        }
        // The request is asynchronous: the false returned here does not reflect what the user
        // answers later.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
