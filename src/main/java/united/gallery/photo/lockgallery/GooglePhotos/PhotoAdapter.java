/*
 * Binds a list of Photo objects to grid cells. Each cell loads the photo's thumbnail URL through
 * Glide into the same cell layout the local file grid uses, with R.drawable.image on failure. The
 * list is held by reference, so changes the owner makes to it show after a notify call.
 */
package united.gallery.photo.lockgallery.GooglePhotos;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import united.gallery.photo.lockgallery.GooglePhotos.model.Photo;

import united.gallery.photo.lockgallery.R;

/**
 * The Google Photos grid: each photo's thumbnail.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final ArrayList<Photo> photos;

    public PhotoAdapter(Activity activity, ArrayList<Photo> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.united_filegrid_itemlayout, parent, false);
        // The holder keeps no fields; the image view is looked up again on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = holder.itemView.findViewById(R.id.gallery_img);
        // Glide is tied to the activity, so pending loads stop when that activity is destroyed.
        Glide.with(activity).load(photos.get(position).getThumbnailUrl()).centerCrop().error(R.drawable.image).into(imageView);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
