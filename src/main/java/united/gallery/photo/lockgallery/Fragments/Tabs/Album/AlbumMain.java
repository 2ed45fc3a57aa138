/*
 * Keeps a child frame that holds either AlbumList or a CameraTab for one folder, swapped by
 * loadFragments. navCurrentIndex records which one is showing. AlbumList and CameraTab reach
 * loadFragments through OnFragmentChange. While the tab is visible, it registers itself with
 * AppController as the back-press listener, both from setUserVisibleHint and from onResume. The
 * create button opens a dialog that makes a new folder under the external Pictures directory.
 */
package united.gallery.photo.lockgallery.Fragments.Tabs.Album;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;

import united.gallery.photo.lockgallery.Fragments.Tabs.CameraTab;
import united.gallery.photo.lockgallery.Interfaces.FragmentChange;
import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.United_MainActivity;
import united.gallery.photo.lockgallery.United_MainActivityHelper;
import united.gallery.photo.lockgallery.Utils.AppController;

/**
 * The Albums tab: the album grid (position 0) or one album's files (position 1) in its child frame,
 * and the create album dialog. While it is the visible tab, a back press on an album's files
 * returns to the grid.
 */
public class AlbumMain extends Fragment implements FragmentChange, United_MainActivity.ButtonBackPressListener {
    public Dialog create_album;
    /**
     * 0 while the grid is shown and 1 while a folder's files are shown; only loadFragments changes
     * it.
     */
    private int navCurrentIndex = 0;

    public static AlbumMain newInstance() {
        AlbumMain fragment = new AlbumMain();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.united_fragment_albums, container, false);
        view.findViewById(R.id.btn_create_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateAlbum();
            }
        });
        // Each new view starts on the album grid, replacing whatever the child frame held before.
        loadFragments(0, "album_fragment", "");
        return view;
    }

    private void showCreateAlbum() {
        create_album = new Dialog(getActivity());
        create_album.setTitle(R.string.create_album);
        create_album.setContentView(R.layout.united_create_album);
        final EditText name = create_album.findViewById(R.id.album_name);
        create_album.findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
                // The typed name is trimmed, so "  Trips " makes a folder named "Trips". An empty
                // name resolves to the Pictures folder itself.
                new United_MainActivityHelper(getActivity()).mkDir(new File(pictures, name.getText().toString().trim()), AlbumMain.this);
            }
        });
        create_album.show();
    }

    public void loadFragments(int position, String tag, String path) {
        navCurrentIndex = position;
        // Position 1 passes "Album" as from, so CameraTab scans only the folder given in path. Any
        // other position builds a fresh AlbumList.
        Fragment fragment = position == 1 ? CameraTab.newInstance(path, this, "Album") : new AlbumList();
        // commitAllowingStateLoss lets the swap run even after the state has been saved, for
        // example from back-key handling, without an IllegalStateException. The swap may then be
        // lost if the state is restored.
        getChildFragmentManager().beginTransaction().replace(R.id.album_frame, fragment, tag).commitAllowingStateLoss();
    }

    @Override
    public void OnFragmentChange(int pos, String tag, String from) {
        loadFragments(pos, tag, from);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visible tab takes the back-press slot in AppController.
        if (isVisibleToUser) {
            AppController.getInstance().setButtonBackPressed(this);
        } else if (United_MainActivity.buttonBackPressListener == this) {
            AppController.getInstance().setButtonBackPressed(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setUserVisibleHint is not called again when the activity comes back to the foreground,
        // so a visible tab registers itself again here.
        if (getUserVisibleHint()) {
            AppController.getInstance().setButtonBackPressed(this);
        }
    }

    @Override
    public void onButtonBackPressed(int keyCode, KeyEvent event) {
        // Only the back key while a folder is open returns to the grid. Other keys, or a back
        // press on the grid itself, do nothing here.
        if (keyCode == KeyEvent.KEYCODE_BACK && navCurrentIndex == 1) {
            loadFragments(0, "album_fragment", "");
        }
    }
}
