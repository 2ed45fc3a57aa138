/*
 * Shows a grid of Google photo-feed images for the account whose token and name were saved in
 * preferences, with a login button when neither is saved. initView reads the saved pair and either
 * shows the button, which starts AccountManager.chooseAccount, or calls requestAlbumList.
 * requestAlbumList checks for internet access, clears the lists and runs AlbumLoad. AlbumLoad
 * queues the album-feed request, and processAlbumFeed starts one PhotosLoad per album.
 * processPhotoFeed adds the photos of the album titled "Auto Backup" to photoListFinal and adds
 * their image URLs to the static imageUrlList. Tapping a photo saves that list to preferences and
 * opens ImageViewerActivity at the tapped index.
 */
package united.gallery.photo.lockgallery.GooglePhotos;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import united.gallery.photo.lockgallery.Advertize.LoadAds;
import united.gallery.photo.lockgallery.GooglePhotos.model.Album;
import united.gallery.photo.lockgallery.GooglePhotos.model.Photo;
import united.gallery.photo.lockgallery.ImageViewer.ImageViewerActivity;
import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.United_MainActivity;
import united.gallery.photo.lockgallery.Utils.ConnectionDetector;
import united.gallery.photo.lockgallery.Utils.Permission;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;
import united.gallery.photo.lockgallery.Utils.RecyclerTouchListener;
import united.gallery.photo.lockgallery.Utils.Utils;

public class GooglePhotos extends Fragment {
    private static final String TAG = "PicasaClient";

    /**
     * Static, so every instance shares these lists and they outlive the fragment. processAlbumFeed
     * replaces mAlbums, and each photo feed replaces mPhotos.
     */
    public static ArrayList<Album> mAlbums = new ArrayList<>();
    public static ArrayList<Photo> mPhotos = new ArrayList<>();

    /**
     * The list given to PhotoAdapter in initView. processPhotoFeed adds to it and then notifies
     * the adapter.
     */
    ArrayList<Photo> photoListFinal = new ArrayList<>();

    // Web services

    private static final String PICASA_FEED_API = "https://picasaweb.google.com/data/feed/api/user/";
    /**
     * JSON keys of the feed. Text values are wrapped in an object and read from its "$t" key.
     */
    private static final String TAG_FEED = "feed";
    private static final String TAG_GPHOTO_ID = "gphoto$id";
    private static final String TAG_T = "$t";
    private static final String TAG_TITLE = "title";
    private static final String TAG_MEDIA_GROUP = "media$group";
    private static final String TAG_MEDIA_CONTENT = "media$content";
    private static final String TAG_MEDIA_THUMBNAIL = "media$thumbnail";
    private static final String TAG_URL = "url";
    private static final String TAG_ENTRY = "entry";

    /**
     * Empty strings mean that no account has been saved. initView loads both values from
     * preferences.
     */
    private String mToken = "";
    private String mAccountName = "";

    private PhotoAdapter photoAdapter;
    private RecyclerView google_photos_recyclerview;
    private ProgressBar images_loader;
    private ConnectionDetector connectionDetector;
    private AccountManager accountManager;
    private Button btn_google_login;
    private TextView check_internet_txt;
    private LinearLayout noMediaLayout,nativeAdsLayout;
    private Utils utils;
    private boolean isTablet;
    private United_MainActivity mainActivity;
    private Permission permission;
    private LoadAds loadAds;
    /**
     * Holds one image URL per entry of photoListFinal, at the same index. The viewer receives it
     * through preferences, not through the intent.
     */
    public static ArrayList<String> imageUrlList = new ArrayList<>();

    public static GooglePhotos newInstance() {
        GooglePhotos fragment = new GooglePhotos();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.united_fragment_google_photos, container, false);
        // The host must be United_MainActivity, or this cast throws ClassCastException. The
        // AccountManager is shared from that activity, not created here.
        mainActivity = (United_MainActivity) getActivity();
        accountManager = mainActivity.accountManager;
        permission = new Permission(getActivity());
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();
        loadAds=new LoadAds(getActivity());
        initView(view);
        setHasOptionsMenu(true);
        return view;
    }

    private void initView(View view) {
        check_internet_txt = view.findViewById(R.id.check_internet_txt);
        noMediaLayout = view.findViewById(R.id.noMediaLayout);
        nativeAdsLayout = view.findViewById(R.id.native_ads);
        connectionDetector = new ConnectionDetector(mainActivity.getApplicationContext());
        images_loader = view.findViewById(R.id.images_loader);
        google_photos_recyclerview = view.findViewById(R.id.google_photos);

        // The grid has 5 columns on a tablet and 3 otherwise.
        RecyclerView.LayoutManager mLayoutManager_images = new GridLayoutManager(getActivity(), (isTablet) ? 5 : 3);
        google_photos_recyclerview.setLayoutManager(mLayoutManager_images);
        photoAdapter = new PhotoAdapter(getActivity(), photoListFinal);
        google_photos_recyclerview.setAdapter(photoAdapter);

        google_photos_recyclerview.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), google_photos_recyclerview, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                if(loadAds != null)
                    loadAds.LoadFullScreenAd(2);

                Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
                intent.putExtra("viewImageType", "inner");
                // The position is an index into imageUrlList, which is saved on the next line, so
                // the viewer opens the tapped photo.
                intent.putExtra("imagePosition", position);
                PreferencesUtils.saveStringImageList(getActivity(), imageUrlList);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        //************************************ GOOGLE PHOTOS *****************//
        btn_google_login = view.findViewById(R.id.btn_google_login);
        mToken = (String) PreferencesUtils.getValueFromPreference(mainActivity, String.class, AccountManager.ACCOUNT_TOKEN, "");
        mAccountName = (String) PreferencesUtils.getValueFromPreference(mainActivity, String.class, AccountManager.ACCOUNT_NAME, "");

        // The login button appears only when both values are empty. If either one is saved, the
        // album load starts at once.
        if (mToken.equalsIgnoreCase("") && mAccountName.equalsIgnoreCase("")) {
            btn_google_login.setVisibility(View.VISIBLE);
            check_internet_txt.setVisibility(View.GONE);
            google_photos_recyclerview.setVisibility(View.GONE);
        } else {
            btn_google_login.setVisibility(View.GONE);
            google_photos_recyclerview.setVisibility(View.VISIBLE);
            requestAlbumList(mToken, mAccountName);
        }
        btn_google_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picker opens only when the account permission has been granted. Its
                    // result goes to the hosting activity, not to this fragment.
                    if (permission.isAccountPermissionGranted())
                        accountManager.chooseAccount();
                    else
                        Toast.makeText(mainActivity, "Please give permission to access google photos", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Log.d("Account Error", ex.getMessage());
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu here and again in onPrepareOptionsMenu leaves this tab with no menu
        // items, including items other fragments or the activity add later.
        menu.clear();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
    }

    /**
     * Stores the token and the name first, because processAlbumFeed later reads these fields to
     * start the per-album requests. Any caller that has a new token can call it.
     */
    public void requestAlbumList(final String token, final String accountName) {
        mToken = token;
        mAccountName = accountName;

        if (mToken.equalsIgnoreCase("") && mAccountName.equalsIgnoreCase("")) {
            check_internet_txt.setVisibility(View.GONE);
            btn_google_login.setVisibility(View.VISIBLE);
            google_photos_recyclerview.setVisibility(View.GONE);
            images_loader.setVisibility(View.GONE);
        } else {
            connectionDetector.checkInternet(new ConnectionDetector.CheckInternetListener() {
                @Override
                public void onInternetAvailable(final boolean check) {
                    // The network check answers through a callback, and this step moves the view
                    // changes onto the UI thread.
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Without internet the current grid and lists stay as they are, and
                            // only the message appears.
                            if (!check) {
                                nativeAdsLayout.setVisibility(View.GONE);
                                check_internet_txt.setVisibility(View.VISIBLE);
                            } else {
                                nativeAdsLayout.setVisibility(View.VISIBLE);
                                // Both lists are cleared together before a reload, so repeat loads
                                // do not duplicate entries and the two lists stay index-aligned.
                                // Responses still pending from an earlier load are cancelled first.
                                Volley.getInstance().cancelAll(mainActivity);
                                photoListFinal.clear();
                                imageUrlList.clear();
                                // Argument order matters: AlbumLoad reads params[0] as the token
                                // and params[1] as the account name.
                                new AlbumLoad().execute(token, accountName);
                                btn_google_login.setVisibility(View.GONE);
                                google_photos_recyclerview.setVisibility(View.VISIBLE);
                                check_internet_txt.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The feed's base URL: the "PICASA_FEED_API" setting, or the address above when it is not set.
     */
    private String feedApi() {
        // Reads the saved setting and falls back to PICASA_FEED_API when it is not set.
        return (String) PreferencesUtils.getValueFromPreference(mainActivity, String.class, "PICASA_FEED_API", PICASA_FEED_API);
    }

    // Album feed
    public class AlbumLoad extends AsyncTask<String, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the spinner shows before any request is made.
            images_loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {
            // The background step only builds and queues the request. The queue does the network
            // work, and onResponse arrives later.
            String query = buildAlbumFeedRequest(params[1]);
            JsonObjectRequest getAlbumsRequest = new PicasaRequest(
                    params[0],
                    query,
                    null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            processAlbumFeed(jsonObject);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                Log.d("Volly Eror", decodeVolleyError(error));
                            }
                            catch (Exception e) {}
                        }
                    }
            );
            try{
                // Tagging with the activity lets the cancelAll(mainActivity) call in
                // requestAlbumList drop this request if a reload starts.
                getAlbumsRequest.setTag(mainActivity);
                Volley.getInstance().addToRequestQueue(mainActivity, getAlbumsRequest);
            }catch(Exception e)
            {
                Log.d("Volly Error", e.getMessage());
            }
            return null;
        }

        private String buildAlbumFeedRequest(String email) {
            // Assert.assertFalse throws an AssertionFailedError for an empty account name. For
            // "user1" the result is feedApi() + "user1?alt=json".
            Assert.assertFalse(email.isEmpty());
            return feedApi() + email + "?alt=json";
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    public String decodeVolleyError(VolleyError error) {
        // NoConnectionError is a subclass of NetworkError, so it is tested first to keep the more
        // specific label. Example: a ServerError with status 500 gives "ServerError HTTP response
        // code: 500".
        String errorCode = "unknownError";
        if (error instanceof TimeoutError)
            errorCode = "TimeoutError";
        else if (error instanceof NoConnectionError)
            errorCode = "NoConnectionError";
        else if (error instanceof AuthFailureError)
            errorCode = "AuthFailureError";
        else if (error instanceof ServerError)
            errorCode = "ServerError";
        else if (error instanceof NetworkError)
            errorCode = "NetworkError";
        else if (error instanceof ParseError)
            errorCode = "ParseError";

        // Timeouts and connection failures carry no response
        if (error.networkResponse == null)
            return errorCode;

        return errorCode + " HTTP response code: " + error.networkResponse.statusCode;
    }

    /**
     * Replaces mAlbums with the albums in this feed. Photo requests start only after every entry
     * is parsed, so one malformed entry means no photo requests at all and the empty state shows.
     */
    private synchronized void processAlbumFeed(JSONObject jsonObject) {
        mAlbums.clear();
        try {
            JSONObject feed = jsonObject.getJSONObject(TAG_FEED);
            JSONArray entryArray = feed.getJSONArray(TAG_ENTRY);
            for (int i = 0; i < entryArray.length(); ++i) {
                JSONObject album = (JSONObject) entryArray.get(i);
                // Each album needs an id, a title and at least one thumbnail. A missing key throws
                // a JSONException, which the catch below handles.
                String albumID = album.getJSONObject(TAG_GPHOTO_ID).getString(TAG_T);
                String title = album.getJSONObject(TAG_TITLE).getString(TAG_T);
                String thumbnailUrl = album.getJSONObject(TAG_MEDIA_GROUP).getJSONArray(TAG_MEDIA_THUMBNAIL).getJSONObject(0).getString(TAG_URL);
                mAlbums.add(new Album(albumID, title, thumbnailUrl));
            }
            // Make one request for each album
            for (Album album : mAlbums)
                new PhotosLoad(mAccountName, album, mToken).execute();
        } catch (Exception e) {
            mAlbums.clear();
        }
        // No album, or a feed that can't be read, starts no photo load: end the wait here.
        if (mAlbums.isEmpty()) {
            images_loader.setVisibility(View.GONE);
            noMediaLayout.setVisibility(View.VISIBLE);
        }
    }

    public class PhotosLoad extends AsyncTask<String, String, Void> {
        String accountName;
        Album album;
        String token;

        /**
         * Keeps the account, album and token for this request, so later changes to the fragment's
         * fields do not affect it.
         */
        public PhotosLoad(String accountName, Album album, String token) {
            this.accountName = accountName;
            this.album = album;
            this.token = token;
        }

        private String buildPhotoFeedRequest(String accountName, String albumId) {
            // Example: account "user1" with album id "42" gives feedApi() +
            // "user1/albumid/42?alt=json&imgmax=1600&thumbsize=160c".
            return feedApi() + accountName + "/albumid/" + albumId + "?alt=json&imgmax=1600&thumbsize=160c";
        }

        @Override
        protected Void doInBackground(String... params) {
            // execute() is called without arguments. The account, album and token all come from
            // the constructor.
            String query = buildPhotoFeedRequest(accountName, album.getID());
            JsonObjectRequest getAlbumPhotosRequest = new PicasaRequest(
                    token,
                    query,
                    null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            processPhotoFeed(jsonObject, album);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, "getImages Error : " + decodeVolleyError(error));
                        }
                    });
            getAlbumPhotosRequest.setTag(mainActivity);
            Volley.getInstance().addToRequestQueue(mainActivity, getAlbumPhotosRequest);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            images_loader.setVisibility(View.GONE);
        }

        private synchronized void processPhotoFeed(JSONObject jsonObject, Album album) {
            // mPhotos is static and is cleared at each photo feed, so it holds only the album
            // parsed most recently.
            mPhotos.clear();
            try {
                JSONObject feed = jsonObject.getJSONObject(TAG_FEED);
                if (feed != null) {
                    JSONArray entryArray = feed.getJSONArray(TAG_ENTRY);
                    for (int i = 0; i < entryArray.length(); ++i) {
                        JSONObject photoEntry = (JSONObject) entryArray.get(i);
                        String photoID = photoEntry.getString(TAG_GPHOTO_ID);
                        String title = photoEntry.getJSONObject(TAG_TITLE).getString(TAG_T);
                        // Each photo needs the first media content URL and the first thumbnail
                        // URL. If an entry lacks either, the whole feed goes to the catch below.
                        String url = photoEntry.getJSONObject(TAG_MEDIA_GROUP).getJSONArray(TAG_MEDIA_CONTENT).getJSONObject(0).getString(TAG_URL);
                        String thumbnailUrl = photoEntry.getJSONObject(TAG_MEDIA_GROUP).getJSONArray(TAG_MEDIA_THUMBNAIL).getJSONObject(0).getString(TAG_URL);
                        mPhotos.add(new Photo(photoID, title, url, thumbnailUrl));
                    }
                }
                for (Photo photo : mPhotos) {
                    // Only photos from the album titled "Auto Backup", in any case, reach the
                    // grid. With albums "Auto Backup" and "Trip", only the first adds photos.
                    if (album.getTitle().equalsIgnoreCase("Auto Backup")) {
                        photoListFinal.add(photo);
                        // The adapter is notified after each added photo, so the grid grows while
                        // the feed is read.
                        photoAdapter.notifyDataSetChanged();
                        // The URL is added right after the photo, keeping imageUrlList aligned with
                        // photoListFinal by index.
                        imageUrlList.add(photo.getImageUrl());
                    }
                }
                images_loader.setVisibility(View.GONE);

                // The empty state depends on all the photos collected so far across albums, so a
                // later album with photos hides it again.
                if (photoListFinal.size() > 0 ) {
                    noMediaLayout.setVisibility(View.GONE);
                } else
                    noMediaLayout.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                // A bad entry throws before the loop that adds photos, so none of this album's
                // photos reach the grid, not even the entries parsed before it.
                images_loader.setVisibility(View.GONE);
                if (photoListFinal.size() > 0 ) {
                    noMediaLayout.setVisibility(View.GONE);
                } else
                    noMediaLayout.setVisibility(View.VISIBLE);
                e.printStackTrace();
                Log.d("Photo Load Error", e.getMessage());
            }
            images_loader.setVisibility(View.GONE);
        }
    }
}
