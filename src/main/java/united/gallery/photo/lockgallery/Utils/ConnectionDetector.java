/*
 * The answer comes through a callback but synchronously: checkInternet calls the listener before
 * it returns.
 */
package united.gallery.photo.lockgallery.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, from the connectivity service.
 */
public class ConnectionDetector {
    private final Context context;

    public interface CheckInternetListener {
        void onInternetAvailable(boolean available);
    }

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public void checkInternet(CheckInternetListener listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        listener.onInternetAvailable(info != null && info.isConnected());
    }
}
