/*
 * Shows folders of media as an album grid, with 4 columns on a tablet and 3 otherwise. Each
 * onResume starts GetFilesService with action "Album" and a ResultReceiver. On result code 11, the
 * flat file list it receives is regrouped into one entry per folder by AllAlbumList.groupByFolder.
 * The adapter is then refreshed and the loader hidden. setAlbumItemClick sends a chosen folder
 * path up to the parent fragment, which swaps in that folder's file grid.
 */
package united.gallery.photo.lockgallery.Fragments.Tabs.Album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import united.gallery.photo.lockgallery.Fragments.Adapters.AlbumAdapter;
import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import united.gallery.photo.lockgallery.Interfaces.FragmentChange;
import united.gallery.photo.lockgallery.MoveMedia.Tabs.Album.AllAlbumList;
import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.Services.GetFilesService;
import united.gallery.photo.lockgallery.Utils.Utils;

/**
 * The album grid: one cell a folder of media files. A cell tap asks AlbumMain to show that folder.
 */
public class AlbumList extends Fragment {
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced, and the adapter keeps seeing the current albums.
     */
    private final ArrayList<MediaFileListModel> albums = new ArrayList<>();
    private AlbumAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.united_fragment_album_tab, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.album_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), new Utils(getActivity()).isTablet() ? 4 : 3));
        adapter = new AlbumAdapter(this, getActivity(), albums);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Scans again on every return, so the grid follows created, locked and unlocked files.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Looked up on each resume and made final so that the receiver callback below can change
        // their visibility.
        final View images_loader = getView().findViewById(R.id.images_loader);
        final View noMediaLayout = getView().findViewById(R.id.noMediaLayout);
        Intent intent = new Intent(getActivity(), GetFilesService.class);
        // The Handler is created on the main thread, so onReceiveResult runs there and may touch
        // views.
        intent.putExtra("receiver", new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Any other result code is ignored, and the loader stays visible.
                if (resultCode == 11) {
                    ArrayList<MediaFileListModel> filesList = resultData.getParcelableArrayList("FilesList");
                    // Cleared first because a scan runs on every resume; without this, each return
                    // would append a second copy of every album.
                    albums.clear();
                    AllAlbumList.groupByFolder(filesList, albums);
                    adapter.notifyDataSetChanged();
                    images_loader.setVisibility(View.GONE);
                    // The empty-state layout shows only when grouping produced no album at all.
                    noMediaLayout.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
        intent.putExtra("action", "Album");
        intent.putExtra("albumDirPath", "");
        getActivity().startService(intent);
    }

    /**
     * The parent must implement FragmentChange, as AlbumMain does, or the cast throws. Position 1
     * with tag "inneralbum_fragment" makes AlbumMain load a file grid for the given folder path.
     */
    public void setAlbumItemClick(String path) {
        ((FragmentChange) getParentFragment()).OnFragmentChange(1, "inneralbum_fragment", path);
    }
}
