/*
 * Creates one process-wide RequestQueue lazily, on the first request added, from the application
 * context so the queue holds no Activity. Every method is synchronized, so threads share the
 * single instance and queue.
 */
package united.gallery.photo.lockgallery.GooglePhotos;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * The app's one Volley request queue.
 */
public class Volley {
    private static Volley instance;
    private RequestQueue requestQueue;

    public static synchronized Volley getInstance() {
        if (instance == null) {
            instance = new Volley();
        }
        return instance;
    }

    public synchronized <T> void addToRequestQueue(Context context, Request<T> request) {
        if (requestQueue == null) {
            // Fully qualified, because this class has the same simple name as the library's
            // Volley.
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(request);
    }

    public synchronized void cancelAll(Object tag) {
        if (requestQueue != null) {
            // Before any request has been added there is no queue, and nothing is cancelled.
            requestQueue.cancelAll(tag);
        }
    }
}
