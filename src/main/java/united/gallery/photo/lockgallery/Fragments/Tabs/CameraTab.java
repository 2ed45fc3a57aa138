/*
 * Shows media files in a grid where header rows span the full width and "advertize" header rows
 * hold a banner ad. With an empty path it shows United_SplashActivity.photoList, and from the
 * second resume on it refreshes that list through a GetFilesResultReceiver subclass. With a path
 * it asks GetFilesService for that folder and groups the result by date through Utils.groupByDate.
 * Both routes set files and then call showFiles. A tap on a file turns its row into an index among
 * files only, saves the list through PreferencesUtils and opens ImageViewActivity at that index.
 */
package united.gallery.photo.lockgallery.Fragments.Tabs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import united.gallery.photo.lockgallery.Fragments.ImageViewActivity;
import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import united.gallery.photo.lockgallery.Interfaces.FragmentChange;
import united.gallery.photo.lockgallery.MoveMedia.CopyMoveActivity;
import united.gallery.photo.lockgallery.MoveMedia.Tabs.FilesListAdapter;
import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.Services.GetFilesService;
import united.gallery.photo.lockgallery.United_SplashActivity;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;
import united.gallery.photo.lockgallery.Utils.Utils;

/**
 * Grid of media files under date headers. Path "" shows the list the splash screen built (with its
 * "advertize" rows); any other path shows that folder's files. A tap opens ImageViewActivity at
 * that file. From "PrivateAlbum" it also offers adding (locking) and unlocking files.
 */
public class CameraTab extends Fragment {
    /**
     * Item view types: a file cell, a header text row, and an ad row, which is a header whose
     * title is "advertize".
     */
    private static final int VIEW_TYPE_FILE = 0, VIEW_TYPE_HEADER = 1, VIEW_TYPE_AD = 2;
    /**
     * Replaced by reference on each load, not copied into. The adapter and the span lookup read
     * this field on each call, so they see the new list.
     */
    private ArrayList<MediaFileListModel> files = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private TextView emptyTxt;
    private String path, from;
    /**
     * Stays false until the first resume with an empty path. That first resume shows the splash
     * list without starting a new scan.
     */
    private boolean resumedBefore;

    public static CameraTab newInstance(String path) {
        return newInstance(path, null, "");
    }

    /**
     * path and from go into the arguments, so they survive the fragment being recreated;
     * onCreateView reads them back.
     */
    public static CameraTab newInstance(String path, FragmentChange listener, String from) {
        CameraTab cameraTab = new CameraTab();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("from", from);
        cameraTab.setArguments(args);
        return cameraTab;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.united_fragment_files, container, false);
        path = getArguments().getString("path");
        from = getArguments().getString("from");
        emptyTxt = view.findViewById(R.id.empty_txt);
        // Only "PrivateAlbum" shows the action buttons. Add opens CopyMoveActivity with type
        // "lock", and Unlock opens it with type "unlock".
        if ("PrivateAlbum".equals(from)) {
            emptyTxt.setText(R.string.private_empty);
            view.findViewById(R.id.actions).setVisibility(View.VISIBLE);
            setAction((Button) view.findViewById(R.id.btn_left), R.string.add, "lock");
            setAction((Button) view.findViewById(R.id.btn_right), R.string.unlock, "unlock");
        }
        RecyclerView recyclerView = view.findViewById(R.id.files_recyclerview);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), new Utils(getActivity()).isTablet() ? 4 : 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows, ad rows included, take the whole row. With 3 columns, a header
                // spans 3 and a file spans 1.
                return files.get(position).isHeaderItem() ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    private void setAction(Button button, int title, final String type) {
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CopyMoveActivity.class).putExtra("type", type));
            }
        });
    }

    /**
     * The first time, the list as it is; on a return to the tab (after locking, unlocking or
     * deleting files) a new scan refreshes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        ResultReceiver receiver;
        if (TextUtils.isEmpty(path)) {
            // If the splash list is not built yet, nothing is shown and no scan is started.
            if (United_SplashActivity.photoList == null) {
                return;
            }
            // files becomes the splash list object itself, not a copy.
            files = United_SplashActivity.photoList;
            showFiles();
            if (!resumedBefore) {
                resumedBefore = true;
                return;
            }
            // The base class handles the result first, then the grid refreshes.
            receiver = new United_SplashActivity.GetFilesResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    showFiles();
                }
            };
        } else {
            // Built with a main-thread Handler, so the callback may update views.
            receiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // Results with another code are ignored. The activity check skips a result
                    // that arrives after the fragment has been detached, since Utils needs a
                    // context.
                    if (resultCode == 11 && getActivity() != null) {
                        ArrayList<MediaFileListModel> found = resultData.getParcelableArrayList("FilesList");
                        files = new Utils(getActivity()).groupByDate(found);
                        showFiles();
                    }
                }
            };
        }
        Intent intent = new Intent(getActivity(), GetFilesService.class);
        intent.putExtra("receiver", receiver);
        // The action is "Camera" for the splash list, otherwise the caller's from, such as "Album"
        // or "PrivateAlbum". albumDirPath carries path, which is "" for the splash list.
        intent.putExtra("action", TextUtils.isEmpty(path) ? "Camera" : from);
        intent.putExtra("albumDirPath", path);
        getActivity().startService(intent);
    }

    private void showFiles() {
        emptyTxt.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void openFile(int position) {
        // Counts the file rows before position. For rows [header, a, b, header, c], tapping c at
        // position 4 skips the headers at 0 and 3 and gives imagePosition 2. Ad rows are headers
        // too, so they are skipped as well.
        int imagePosition = 0;
        for (int i = 0; i < position; i++) {
            imagePosition += files.get(i).isHeaderItem() ? 0 : 1;
        }
        // The whole list is saved, headers included; imagePosition counts only file rows.
        PreferencesUtils.saveImageList(getActivity(), files);
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putExtra("imagePosition", imagePosition);
        startActivity(intent);
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            MediaFileListModel model = files.get(position);
            if (!model.isHeaderItem()) {
                return VIEW_TYPE_FILE;
            }
            // A header titled "advertize" becomes an ad row; every other header shows its title.
            return "advertize".equals(model.getHeaderTitle()) ? VIEW_TYPE_AD : VIEW_TYPE_HEADER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view;
            if (viewType == VIEW_TYPE_FILE) {
                view = inflater.inflate(R.layout.united_filegrid_itemlayout, parent, false);
            } else if (viewType == VIEW_TYPE_HEADER) {
                view = inflater.inflate(R.layout.united_filegrid_headerlayout, parent, false);
                // Headers in this grid hide the album selection image.
                view.findViewById(R.id.select_album_img).setVisibility(View.GONE);
            } else {
                // Each ad holder gets its own AdView, which requests its ad once, here. A recycled
                // ad holder keeps its banner, because binding does nothing for ads.
                AdView adView = new AdView(parent.getContext(), null);
                adView.loadAd(new AdRequest.Builder().build());
                view = new FrameLayout(parent.getContext());
                ((FrameLayout) view).addView(adView);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MediaFileListModel model = files.get(position);
            View view = holder.itemView;
            int viewType = getItemViewType(position);
            if (viewType == VIEW_TYPE_HEADER) {
                ((TextView) view.findViewById(R.id.headerTitle)).setText(model.getHeaderTitle());
            } else if (viewType == VIEW_TYPE_FILE) {
                // Both branches set the overlay's visibility, because a recycled cell may last
                // have shown a video.
                boolean video = GetFilesService.isVideo(model.getFileType());
                view.findViewById(R.id.video_bg).setVisibility(video ? View.VISIBLE : View.GONE);
                if (video) {
                    ((TextView) view.findViewById(R.id.video_time)).setText(FilesListAdapter.getVideoLength(getActivity(), model.getFilePath()));
                }
                // Loads the local file through Glide as a centre-cropped thumbnail, with
                // R.drawable.image if loading fails.
                Glide.with(getActivity()).load(Uri.fromFile(new File(model.getFilePath()))).centerCrop()
                        .error(R.drawable.image).crossFade().into((ImageView) view.findViewById(R.id.gallery_img));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured at bind time. Every list change calls
                        // notifyDataSetChanged, which rebinds the cells, so the captured value
                        // stays current.
                        openFile(position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }
}
