/*
 * Selectable grid of media files with section header rows, used by AllImagesTab in the copy/move
 * screen. filesData mixes header models and file models: isHeaderItem picks the view type, headers
 * show only a title, and file rows show a thumbnail, a duration badge for video extensions, and a
 * selected/unselected icon. Selection lives in myChecked, keyed by adapter position. The
 * toggleChecked overloads change it, getCheckedItemPositions and getSelectedItems read it, and
 * addAll/RefreshAdapter rebuild it after the list changes.
 */
package united.gallery.photo.lockgallery.MoveMedia.Tabs;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.United_MainActivityHelper;
import united.gallery.photo.lockgallery.Utils.Utils;

public class FilesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final ArrayList<MediaFileListModel> filesData;
    private final United_MainActivityHelper mainActivityHelper;
    public boolean multi_select_flag = true;
    private final Utils utils;
    private final AllImagesTab allImagesTab;
    public final int VIEW_TYPE_ITEM = 0;
    public final int VIEW_TYPE_HEADER = 1;
    /**
     * Keys are kept as exactly 0..n-1, with n being filesData's size when the map was last
     * rebuilt. getCheckedItemPositions relies on that, because it treats a map index as a
     * position.
     */
    private SparseBooleanArray myChecked = new SparseBooleanArray();

    public FilesListAdapter(AllImagesTab allImagesTab, Context context, ArrayList<MediaFileListModel> filesData) {
        this.allImagesTab = allImagesTab;
        this.mContext = context;
        this.filesData = filesData;
        mainActivityHelper = new United_MainActivityHelper(mContext);
        utils = new Utils(mContext);
        for (int i = 0; i < filesData.size(); i++) {
            myChecked.put(i, false);
        }
        // Ids are the positions themselves, so an id follows the slot rather than the file when
        // rows are removed.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.united_filegrid_itemlayout, parent, false);
            return new FilesListAdapter.DataViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_HEADER) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.united_filegrid_headerlayout, parent, false);

            return new HeaderViewHolder(itemView);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final MediaFileListModel model = filesData.get(position);
        if (holder instanceof DataViewHolder) {
            final String   fileType = model.getFileType();

            final DataViewHolder Dataholder = (DataViewHolder) holder;

            // A tap toggles selection only while multi_select_flag is true. A long press toggles
            // regardless. In this class only toggleChecked writes the flag, and only to true.
            Dataholder.mainlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multi_select_flag) {
                        toggleChecked(position, Dataholder.selection_bg);
                    }
                }
            });
            // SparseBooleanArray.get returns false for a missing key. A row without an entry
            // therefore shows as unselected, and the Boolean is never null.
            Boolean b = myChecked.get(position);
            if (b != null) {
                if (b) {
                    Dataholder.selected.setVisibility(View.VISIBLE);
                    Dataholder.unselect.setVisibility(View.GONE);
                } else {
                    Dataholder.unselect.setVisibility(View.VISIBLE);
                    Dataholder.selected.setVisibility(View.GONE);
                }
            }


            Dataholder.mainlayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                     toggleChecked(position, Dataholder.selection_bg);
                    return true;
                }
            });


            // The video badge is chosen purely by the model's file-type string, matched
            // case-insensitively against seven extensions.
            if (fileType.equalsIgnoreCase("m4v") || fileType.equalsIgnoreCase("wmv") || fileType.equalsIgnoreCase("3gp") || fileType.equalsIgnoreCase("mp4") || fileType.equalsIgnoreCase("mkv") || fileType.equalsIgnoreCase("flv") || fileType.equalsIgnoreCase("avi")) {
                Dataholder.video_bg.setVisibility(View.VISIBLE);
                Dataholder.video_time.setText(getVideoLength(mContext, model.getFilePath()));
            } else {
                Dataholder.video_bg.setVisibility(View.GONE);
            }

            Uri uri = Uri.fromFile(new File(model.getFilePath()));
            Glide.with(mContext).load(uri).centerCrop().error(R.drawable.image).crossFade().into(Dataholder.gallery_img);

        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.headerTitle.setText(model.getHeaderTitle());
            headerHolder.headerMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * Opens the file with MediaPlayer just to read its duration. If creation fails or anything
     * throws, the result is "0:00". Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds,
     * padded to "2:05 ", with the trailing space kept from the format.
     */
    public static String getVideoLength(Context mContext, String mediaPath) {
        String length = "0:00";
        try {
            MediaPlayer mp = MediaPlayer.create(mContext, Uri.parse(mediaPath));
            int duration = mp.getDuration();
            mp.release();
            /** Converting milli seconds into minutes and seconds */
            length = String.format("%s:%s ", TimeUnit.MILLISECONDS.toMinutes(duration),
                    DigitPad(TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));

            /** Returning Video Length */
            return length;
        } catch (Exception o) {
            return length;
        }
    }

    /**
     * Left-pads to two characters: 5 becomes "05", while 12 and 123 stay as they are.
     */
    public static String DigitPad(long digit) {
        String temp = String.valueOf(digit);
        if (temp.length() < 2) return "0" + temp;
        return temp;
    }

    @Override
    public int getItemCount() {
        return (filesData == null) ? 0 : filesData.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Header rows and file rows share filesData, so the view type is read from the model at
        // that position.
        return (isHeader(position)) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    private boolean HeaderCount(int position) {
        MediaFileListModel itemData = filesData.get(position);
        if (itemData.isHeaderItem()) {
            return true;
        }
        return false;
    }

    private boolean isHeader(int position) {
        MediaFileListModel itemData = filesData.get(position);
        if (itemData.isHeaderItem()) {
            return true;
        }
        return false;
    }


    /**
     * Flips one position, then rebinds every row so the selected/unselected icons redraw. The
     * RelativeLayout argument is not read.
     */
    public void toggleChecked(int position,  RelativeLayout relativeLayout) {
        if (myChecked.get(position)) {
            myChecked.put(position, false);
        } else {
             myChecked.put(position, true);
        }
        notifyDataSetChanged();
        if (!multi_select_flag) {
            multi_select_flag = true;
        }
    }

    /**
     * Walks map indices and uses each index as a key. This covers exactly the positions present in
     * myChecked, which match filesData only after addAll.
     */
    public void toggleChecked(boolean Flag) {
        for (int i = 0; i < myChecked.size(); i++) {
            myChecked.put(i, Flag);
            notifyItemChanged(i);
        }
        getCheckedItemPositions().size();
    }

    /**
     * Same as above, but bounded by filesData's current size. Positions past the old map end
     * therefore get entries too.
     */
    public void toggleChecked(boolean Flag, String type) {
        for (int i = 0; i < filesData.size(); i++) {
            myChecked.put(i, Flag);
            notifyItemChanged(i);
        }
        getCheckedItemPositions().size();
    }

    /**
     * Adds the map index, not the key. This matches the position only while the keys are 0..n-1
     * with no gaps.
     */
    public ArrayList<Integer> getCheckedItemPositions() {
        ArrayList<Integer> checkedItemPositions = new ArrayList<Integer>();
        for (int i = 0; i < myChecked.size(); i++) {
            if (myChecked.valueAt(i)) {
                checkedItemPositions.add(i);
            }
        }
        return checkedItemPositions;
    }

    /**
     * Select-all marks header rows too, so after it this list also holds the header models.
     */
    public ArrayList<MediaFileListModel> getSelectedItems() {
        ArrayList<MediaFileListModel> CheckedList = new ArrayList<>();
        for (int i : getCheckedItemPositions()) {
            CheckedList.add(filesData.get(i));
        }
        return CheckedList;
    }

    /**
     * Removal goes by equals on each model. After it, the keys past the new end of the list are
     * dropped and every remaining key is reset to false.
     */
    public void RefreshAdapter(ArrayList<MediaFileListModel> CheckedList) {
        for (int i = 0; i < CheckedList.size(); i++) {
            filesData.remove(CheckedList.get(i));
        }
        addAll();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isMultiSelected() {
        return multi_select_flag;
    }

    /**
     * filesData is shared by reference; call this after the caller refills it so every row gets a
     * false entry and no key outlives the list's end.
     */
    public void addAll() {
        // notifyDataSetChanged only schedules the rebind. The map is reset before rows are bound
        // again, so they all draw as unselected.
        notifyDataSetChanged();
        myChecked.clear();
        for (int i = 0; i < filesData.size(); i++) {
            myChecked.put(i, false);
        }
    }

    public static class DataViewHolder extends RecyclerView.ViewHolder {

        private final ImageView gallery_img;
        private final RelativeLayout video_bg;
        private final TextView video_time;
        private final RelativeLayout selection_bg;
        private final ImageView selected;
        private final ImageView unselect;
        private final FrameLayout mainlayout;


        public DataViewHolder(View itemView) {
            super(itemView);
            gallery_img = itemView.findViewById(R.id.gallery_img);
            video_bg = itemView.findViewById(R.id.video_bg);
            video_time = itemView.findViewById(R.id.video_time);
            selection_bg = itemView.findViewById(R.id.selection_bg);

            RelativeLayout selection_bg1 = itemView.findViewById(R.id.selection_bg1);
            // This second selection overlay is turned on for every file row.
            selection_bg1.setVisibility(View.VISIBLE);


            selected = itemView.findViewById(R.id.selected);
            unselect = itemView.findViewById(R.id.unselect);
            mainlayout = itemView.findViewById(R.id.mainlayout);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView headerTitle;
        private final RelativeLayout headerMain;
        private final ImageView select_album_img;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTitle = itemView.findViewById(R.id.headerTitle);
            headerMain = itemView.findViewById(R.id.headerMain);
            select_album_img = itemView.findViewById(R.id.select_album_img);
            // Headers never show the album-select icon.
            select_album_img.setVisibility(View.GONE);
        }
    }

}
