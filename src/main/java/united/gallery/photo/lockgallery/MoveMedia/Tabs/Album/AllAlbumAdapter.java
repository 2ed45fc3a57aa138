/*
 * Shows each album (folder) as a grid tile with a cover image and a "name (count)" label, and
 * sends a tapped album's folder path back to its AllAlbumList. Each model's inner-file list,
 * filled by AllAlbumList.groupByFolder, drives the tile. Its first element is either a cover path
 * or the literal marker "empty", and its size is the count shown. A tap first asks LoadAds for a
 * full-screen ad and then calls setAlbumItemClick.
 */
package united.gallery.photo.lockgallery.MoveMedia.Tabs.Album;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import united.gallery.photo.lockgallery.Advertize.LoadAds;
import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import united.gallery.photo.lockgallery.R;

public class AllAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context mContext;
    ArrayList<MediaFileListModel> data = new ArrayList<>();
    public AllAlbumList albumTab;
    private LoadAds loadAds;

    /**
     * This constructor leaves albumTab and loadAds null and data as an empty list. The null check
     * in the click handler covers loadAds only.
     */
    public AllAlbumAdapter(Activity activity) {
        this.mContext = activity;
    }

    public AllAlbumAdapter(AllAlbumList albumGridFragment, Context mContext, ArrayList<MediaFileListModel> filesList) {
        this.albumTab = albumGridFragment;
        data = filesList;
        this.mContext = mContext;
        loadAds = new LoadAds(this.mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_* attributes on the item layout's root get no parent to
        // turn them into layout params. The grid's layout manager supplies default params instead.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.united_album_grid_items, null);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rootView, int position) {
        ViewHolder holder = (ViewHolder) rootView;

        final MediaFileListModel item = data.get(position);
        holder.rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadAds != null) {
                    loadAds.LoadFullScreenAd(4);
                }
                albumTab.setAlbumItemClick(item.getParentDirectoryPath());
            }
        });

        // The label counts the inner-file list, not fileListCount. In a grouped album the kept
        // model's fileListCount stays 1 while the shared list holds every path, so a folder with
        // files a and b shows "(2)".
        ArrayList<String> albumCoverList = item.getInnerFiles();
        String checkStr = albumCoverList.get(0);
        if (!checkStr.equalsIgnoreCase("empty")) {
            holder.album_detail.setText(item.getParentDirectory() + " (" + albumCoverList.size() + ")");
            if (albumCoverList.size() > 0) {
                // The cover is the first path in the list, which groupByFolder makes the file that
                // came first after its descending sort.
                Uri uri = Uri.fromFile(new File(albumCoverList.get(0)));
                Glide.with(mContext).load(uri).centerCrop().crossFade().into(holder.album_cover);
                holder.empty_view.setVisibility(View.GONE);
            } else {
                holder.empty_view.setVisibility(View.VISIBLE);
            }
        } else {
            holder.album_detail.setText(item.getParentDirectory() + " " + "(0)");
            holder.empty_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView album_cover;
        LinearLayout rootview;
        private final TextView album_detail;
        private final View empty_view;

        public ViewHolder(View itemView) {
            super(itemView);
            album_cover = itemView.findViewById(R.id.album_cover);
            rootview = itemView.findViewById(R.id.rootview);
            album_detail = itemView.findViewById(R.id.album_detail);
            empty_view = itemView.findViewById(R.id.empty_view);
        }
    }
}
