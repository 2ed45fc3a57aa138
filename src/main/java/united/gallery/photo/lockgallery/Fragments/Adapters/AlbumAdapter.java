/*
 * Shows one grid cell per album folder from a list of MediaFileListModel entries, with a cover
 * image, a "name (count)" label and an empty placeholder. onCreateViewHolder inflates the cell,
 * and onBindViewHolder fills it from the entry at that position. Tapping a cell hands the folder's
 * path to the AlbumList tab and then tries to show the rating dialog. The list passed to the
 * constructor is held as-is, so the caller's changes show up once the adapter is notified.
 */
package united.gallery.photo.lockgallery.Fragments.Adapters;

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
import united.gallery.photo.lockgallery.Fragments.Tabs.Album.AlbumList;
import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.Utils.Utils;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Starts as an empty list so getItemCount returns 0 when the Activity-only constructor is
     * used.
     */
    ArrayList<MediaFileListModel> data=new ArrayList<>();
    Context mContext;
    public AlbumList albumTab;
    private LoadAds loadAds;
    private Utils utils;
    /**
     * Only the context is set here; albumTab, loadAds and utils stay null.
     */
    public AlbumAdapter(Activity activity) {
        mContext=activity;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to it show after a notify call.
     */
    public AlbumAdapter(AlbumList albumTab, Context mContext, ArrayList<MediaFileListModel> data) {
        this.albumTab = albumTab;
        this.data=data;
        this.mContext=mContext;
        loadAds = new LoadAds(mContext);
        utils = new Utils(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating with a null parent means layout_* attributes on the cell's root are not
        // applied.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.united_album_grid_items,null);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder vh=(ViewHolder)holder;
        final MediaFileListModel bean=data.get(position);
        // The folder is opened first, then the rating dialog is tried; a failure in the dialog is
        // swallowed, so navigation has already happened.
        vh.rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumTab.setAlbumItemClick(bean.getParentDirectoryPath());
                try {
                    utils.RateusDialog();
                } catch (Exception e) {

                }
            }
        });
        try {
            ArrayList<String> innerFiles=bean.getInnerFiles();
            // A first entry of "empty" marks a folder with no files. Otherwise a folder "Camera"
            // with 3 paths gets the label "Camera (3)" and its cover is loaded from the first
            // path.
            if (!innerFiles.get(0).equalsIgnoreCase("empty")) {
                vh.album_detail.setText(bean.getParentDirectory()+" ("+innerFiles.size()+")");
                if (innerFiles.size() > 0) {
                    Uri uri = Uri.fromFile(new File(innerFiles.get(0)));
                    Glide.with(mContext)
                            .load(uri)
                            .centerCrop()
                            .crossFade()
                            .into(vh.album_cover);
                    // The placeholder is hidden as soon as the cover load is requested.
                    vh.empty_view.setVisibility(View.GONE);
                }
                else {
                    vh.empty_view.setVisibility(View.VISIBLE);
                }
            }
            else {
                vh.album_detail.setText(bean.getParentDirectory()+" (0)");
                vh.empty_view.setVisibility(View.VISIBLE);
            }
        }catch (Exception E)
        {
            vh.album_detail.setText(bean.getParentDirectory()+" (0)");
            vh.empty_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView album_cover;
        LinearLayout rootview;
        private final TextView album_detail;
        private final View empty_view;


        public ViewHolder(View itemView) {
            super(itemView);
            album_cover=itemView.findViewById(R.id.album_cover);
            rootview=itemView.findViewById(R.id.rootview);
            album_detail=itemView.findViewById(R.id.album_detail);
            empty_view=itemView.findViewById(R.id.empty_view);
        }
    }
}
