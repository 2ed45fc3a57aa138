/*
 * Extends Volley's JsonObjectRequest to always use GET and to send a bearer token. The response
 * arrives already parsed as a JSONObject in the listener.
 */
package united.gallery.photo.lockgallery.GooglePhotos;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A GET for a JSON feed that sends the account's token in the Authorization header.
 */
public class PicasaRequest extends JsonObjectRequest {
    private final String token;

    public PicasaRequest(String token, String url, JSONObject jsonRequest,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, jsonRequest, listener, errorListener);
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map replaces Volley's default headers, so Authorization is the only header sent.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        return headers;
    }
}
