/*
 * Hosts the private album tab as a container that shows one child fragment at a time inside
 * R.id.frame_ly, starting with a PIN lock screen and switching to the album grid on request.
 * onCreateView sets the context and listener that getFragments needs, then loads the lock screen.
 * loadFragments asks getFragments for the child and swaps it in. Children receive this fragment as
 * their FragmentChange listener, so they can call OnFragmentChange to switch to another child.
 */
package united.gallery.photo.lockgallery.Fragments.Tabs.PrivateAlbum;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import united.gallery.photo.lockgallery.Fragments.Tabs.CameraTab;
import united.gallery.photo.lockgallery.Fragments.Tabs.LockUnlockFiles;
import united.gallery.photo.lockgallery.Interfaces.FragmentChange;
import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;

public class PrivateAlbumMain extends Fragment implements FragmentChange {
    /**
     * Tags given to the child fragment in the transaction, so the current child can be found by
     * tag in the child fragment manager.
     */
    public static final String PRIVATEALBUM_FRAGMENTTAG = "privatealbum_fragment";
    public static final String LOCK_FRAGMENTTAG = "lockalbum_fragment";

    /**
     * Positions understood by getFragments: 0 selects the album grid, and 1 or any other value
     * selects the lock screen.
     */
    public static final int PRIVATEALBUMFRAGMENT = 0;
    public static final int LOCK_FRAGMENT = 1;
    private int keyCode;
    private FragmentActivity mContext;
    private FragmentChange fragmentChangeListener;
    private MenuItem menu_removeads;
    private boolean mUseBackKey;
    /**
     * Records which child getFragments last built, set to PRIVATEALBUMFRAGMENT or LOCK_FRAGMENT.
     */
    private int navCurrentIndex = 0;
    public static PrivateAlbumMain newInstance() {

        PrivateAlbumMain fragment = new PrivateAlbumMain();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this tab becomes visible, the lock fragment is loaded again, so the album is
        // behind the PIN whenever the user comes back to the tab. Before the view exists,
        // onCreateView loads it.
        if (isVisibleToUser && mContext != null) {
            loadFragments(LOCK_FRAGMENT, LOCK_FRAGMENTTAG, "");
        }
        // The broadcast goes out on every visibility change, whether the tab is shown or hidden,
        // but only once onCreateView has set mContext.
        if (mContext != null) {
            Intent intent = new Intent("tabChnageBroadcast");
            intent.putExtra("from", "PrivateAlbum");
            mContext.sendBroadcast(intent);
        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.united_fragment_album_main, container,
                false);
        // Both fields must be set before loadFragments: getFragments passes the listener to the
        // child and reads the saved PIN through mContext.
        fragmentChangeListener = this;
        mContext =  getActivity();

        loadFragments(LOCK_FRAGMENT, LOCK_FRAGMENTTAG, "");
        // Needed so that the menu callbacks reach this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Load Respective Fragments
     *
     * @param position
     * @param tag
     */
    private void loadFragments(int position, String tag, String s) {
        Fragment fragment = getFragments(position, s);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replace removes whatever child is in frame_ly, so the lock screen and the album grid
        // never sit in the container together.
        fragmentTransaction.replace(R.id.frame_ly, fragment, tag);
        // Unlike commit(), this does not throw when the state has already been saved, as can
        // happen when setUserVisibleHint runs late; the transaction may then be lost if the
        // activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Get Fragment
     *
     * @param position
     * @return
     */
    private Fragment getFragments(int position, String s) {
        // Only PRIVATEALBUMFRAGMENT selects the album. Every other value falls to default, so a
        // wrong position shows the lock screen, not the album.
        switch (position) {
            case PRIVATEALBUMFRAGMENT:
                navCurrentIndex = PRIVATEALBUMFRAGMENT;
                // Builds the album grid over LockUnlockFiles.SDCARD_PATH, with this fragment as
                // its listener and "PrivateAlbum" as its origin label.
                return CameraTab.newInstance(LockUnlockFiles.SDCARD_PATH, fragmentChangeListener, "PrivateAlbum");
            default:
                navCurrentIndex = LOCK_FRAGMENT;
                // An empty saved PASSWORD puts the PIN screen in "newpassword" mode, to set a PIN.
                // Any stored value, for example "1234", puts it in "password" mode, to check the
                // entry.
                String password = (String) PreferencesUtils.getValueFromPreference(mContext, String.class, "PASSWORD", "");
                PinLockFragment pinLockFragment;
                if (password.equalsIgnoreCase("")) {
                    pinLockFragment= new PinLockFragment();
                    return pinLockFragment.newInstance(fragmentChangeListener,"newpassword");
                } else {
                    pinLockFragment= new PinLockFragment();
                    return pinLockFragment.newInstance(fragmentChangeListener, "password");
                }
        }
    }

    @Override
    public void OnFragmentChange(int pos, String tag, String from) {
        // pos picks the child fragment, and tag becomes its fragment tag.
        loadFragments(pos, tag, from);
    }
}
