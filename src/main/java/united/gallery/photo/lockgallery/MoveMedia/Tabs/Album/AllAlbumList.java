/*
 * Fragment tab that lists every media folder as a tappable album grid inside the copy/move screen.
 * onCreateView builds the grid and starts GetFilesService with action "AllAlbum". The service
 * answers through GetFilesResultReceiver: code 10 shows the loader, and code 11 delivers the file
 * list. That list is collapsed by groupByFolder into one model per folder, which AllAlbumAdapter
 * shows. Tapping an album goes through the static FragmentChange listener set in
 * newInstance(listener). While the tab is visible or resumed, it registers itself with
 * AppController as the back-press handler, so the first Back shows a toast and the second finishes
 * the activity.
 */
package united.gallery.photo.lockgallery.MoveMedia.Tabs.Album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import united.gallery.photo.lockgallery.Interfaces.FragmentChange;
import united.gallery.photo.lockgallery.MoveMedia.CopyMoveActivity;
import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.Services.GetFilesService;
import united.gallery.photo.lockgallery.UnitedApp_Const;
import united.gallery.photo.lockgallery.Utils.AppController;
import united.gallery.photo.lockgallery.Utils.Utils;

public class AllAlbumList extends Fragment  implements CopyMoveActivity.ButtonBackPressListener {

    private Context mContext;
    private KProgressHUD hud;
    /**
     * Both static fields are shared by every instance and are written only by
     * newInstance(listener). An instance made with the no-argument newInstance therefore uses
     * whatever listener was stored last.
     */
    private static String type;
    private static FragmentChange fragmentChangeListener;
    private AllAlbumList fragment;

    private Utils utils;
    private boolean isTablet;
    private InterstitialAd mInterstitialAd;
    private ProgressBar images_loader;
    private LinearLayout noMediaLayout;
    private RecyclerView album_recyclerview;

    private ArrayList<MediaFileListModel> album_filesList;
    private AllAlbumAdapter albumListAdapter;
    private GetFilesResultReceiver resultReceiver;
    private boolean mUseBackKey;

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")

                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Stores the listener statically rather than in the Bundle, so it is not carried in the
     * fragment's arguments.
     */
    public static AllAlbumList newInstance(FragmentChange listener) {
        fragmentChangeListener = listener;
        AllAlbumList allImages = new AllAlbumList();
        type = "album";
        Bundle args = new Bundle();
        allImages.setArguments(args);
        return allImages;
    }

    public static AllAlbumList newInstance() {
        AllAlbumList allImages = new AllAlbumList();
        Bundle args = new Bundle();
        allImages.setArguments(args);
        return allImages;
    }

    /**
     * In a pager only the visible tab holds the back-press slot; a tab going out of view clears it
     * to null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppController.getInstance().setCopyMoveBackPressed(this);
        } else {
            AppController.getInstance().setCopyMoveBackPressed(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.united_fragment_album_tab, container, false);

        // Arms the two-step exit handled in onButtonBackPressed. Only this line sets the flag back
        // to true.
        mUseBackKey=true;
        AppController.getInstance().setCopyMoveBackPressed(this);

        // The InterstitialAd object is always created, but it gets an ad unit, a listener and a
        // load request only when UnitedApp_Const.isActive_adMob is true.
        mInterstitialAd = new InterstitialAd(getActivity());
        if (UnitedApp_Const.isActive_adMob) {
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The spinner stays for 500 ms before the loaded ad is shown, unless the user
                    // has left this screen by then.
                    if (getActivity() == null) {
                        return;
                    }
                    hud = KProgressHUD.create(getActivity())
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("Showing Ad")
                            .setCancellable(false);
                    hud.show();

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            hud.dismiss();

                            mInterstitialAd.show();
                        }
                    }, 500);

                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });

            requestNewInterstitial();
        }

        mContext = getActivity();
        fragment = this;
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();
        initView(view);
        // The Handler is created here on the main thread, so onReceiveResult runs on the UI thread
        // and may touch views directly. The receiver is passed to the service under the extra key
        // "receiver".
        resultReceiver = new GetFilesResultReceiver(new Handler());
        Intent serviceIntent = new Intent(getActivity(), GetFilesService.class);
        serviceIntent.putExtra("receiver", resultReceiver);
        serviceIntent.putExtra("action", "AllAlbum");
        getContext().startService(serviceIntent);
        setHasOptionsMenu(true);
        return view;
    }

    private void initView(View v) {
        images_loader = v.findViewById(R.id.images_loader);
        noMediaLayout = v.findViewById(R.id.noMediaLayout);

        album_recyclerview = v.findViewById(R.id.album_recyclerview);
        album_recyclerview.setItemAnimator(new DefaultItemAnimator());
        album_filesList = new ArrayList<MediaFileListModel>();
        // The adapter keeps a reference to album_filesList itself, so filling that list and
        // calling notifyDataSetChanged is how the grid gets updated.
        albumListAdapter = new AllAlbumAdapter(fragment, mContext, album_filesList);
        album_recyclerview.setAdapter(albumListAdapter);
        // Four columns on tablets and three otherwise, as reported by Utils.isTablet.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, isTablet ? 4 : 3);
        album_recyclerview.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppController.getInstance().setButtonBackPressed(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setCopyMoveBackPressed(this);
    }

    public void setAlbumItemClick(String albumPath) {
        // Asks the host to switch to the inner album screen for albumPath, using the listener
        // stored by newInstance(listener).
        fragmentChangeListener.OnFragmentChange(1, "inneralbum_fragment", albumPath);
    }

    private class GetFilesResultReceiver extends ResultReceiver {

        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Code 10 means loading has started. Code 11 carries the result under "FilesList". Any
            // other code changes nothing here.
            switch (resultCode) {
                case 10:
                    images_loader.setVisibility(View.VISIBLE);
                    noMediaLayout.setVisibility(View.GONE);
                    break;
                case 11:
                    ArrayList<MediaFileListModel> filesList = resultData.getParcelableArrayList("FilesList");
                    // Clearing first keeps repeated results from stacking duplicates. If the new
                    // list is null or empty, the grid ends up empty and the no-media layout is
                    // shown.
                    album_filesList.clear();
                    if (filesList != null && filesList.size() > 0) {

                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.GONE);

                        groupByFolder(filesList, album_filesList);
                        albumListAdapter.notifyDataSetChanged();
                    } else {
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }

    /**
     * One entry a folder, its first file as cover and every path in its inner files, the folders
     * in descending path order. AlbumList groups its grid the same way.
     */
    public static void groupByFolder(ArrayList<MediaFileListModel> filesList, ArrayList<MediaFileListModel> album_filesList) {
        // Sorting in place reorders the caller's list. After sorting, all files of one folder sit
        // next to each other, and the loop below relies on that adjacency.
        Collections.sort(filesList, new Comparator<MediaFileListModel>() {
            public int compare(MediaFileListModel obj1, MediaFileListModel obj2) {
                // Descending order of parent directory path
                return obj2.getParentDirectoryPath().compareTo(obj1.getParentDirectoryPath());
            }
        });

        String prefDir = "";
        // innerFilesList is one list object for each run of a folder, and every model in that run
        // gets the same object. Later additions therefore show up on the first model too. Example:
        // files /b/y, /b/z and /a/x sort to y, z, x. y and z share the list [y, z], and x gets
        // [x].
        int filesCount = 0;
        ArrayList<String> innerFilesList = new ArrayList<>();
        for (MediaFileListModel data : filesList) {
            String tempDir = data.getParentDirectoryPath();

            // A file whose parent path is "" matches the initial prefDir, so it joins the initial
            // list instead of starting a new album.
            if (!TextUtils.equals(prefDir, tempDir)) {
                // When listing throws, prefDir is not updated, so the next file of the same folder
                // tries the listing again.
                try {
                    File folder = new File(data.getParentDirectoryPath());
                    // When the folder lists no entries, the marker "empty" stands
                    // in for a cover path. A folder that can't be listed (null)
                    // keeps its file as the cover.
                    String[] names = folder.list();
                    if (names == null || names.length > 0) {
                        filesCount = 1;
                        innerFilesList = new ArrayList<>();
                        innerFilesList.add(data.getFilePath());
                    } else {
                        filesCount = 1;
                        innerFilesList = new ArrayList<>();
                        innerFilesList.add("empty");
                    }
                    prefDir = tempDir;
                } catch (Exception e) {
                    // listing refused: keep the previous count and list
                }
            } else {
                filesCount = filesCount + 1;
                innerFilesList.add(data.getFilePath());
            }

            data.setFileListCount(filesCount);
            data.setInnerFiles(innerFilesList);
            album_filesList.add(data);
        }


        // The second pass keeps the first model of each folder run and drops the rest through
        // List.remove(Object). In the example above, the result is [y, x], with y holding [y, z]
        // as its inner files.
        prefDir = "";
        // Iterates over a copy because removing from album_filesList while iterating it directly
        // would throw ConcurrentModificationException.
        ArrayList<MediaFileListModel> albumFilesCopy = new ArrayList<>();
        albumFilesCopy.addAll(album_filesList);
        for (MediaFileListModel data : albumFilesCopy) {
            String tempDir = data.getParentDirectoryPath();
            if (!TextUtils.equals(prefDir, tempDir)) {
                prefDir = tempDir;
            } else {
                album_filesList.remove(data);
            }
        }
    }

    @Override
    public void onButtonBackPressed(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey) {
            Toast.makeText(mContext, "Press back again to exit.", Toast.LENGTH_SHORT).show();
            mUseBackKey = false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mUseBackKey) {
            getActivity().finish();
        }
    }

}
