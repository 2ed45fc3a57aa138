/*
 * Shows one folder's files in a three-column grid with full-width date headers; GetFilesService
 * scans the files and Utils.groupByDate regroups them. The adapter and the span lookup share
 * filesData, so the list is changed only in place and the adapter is told afterwards. The action
 * button gathers the checked rows that are not headers, passes them with the type to
 * United_MainActivityHelper.LockUnlockFiles, clears the checks and scans the folder again.
 * onCreateView and loadFiles read the arguments that newInstance sets without checking them.
 */
package united.gallery.photo.lockgallery.MoveMedia.Tabs;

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
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.Services.GetFilesService;
import united.gallery.photo.lockgallery.United_MainActivityHelper;
import united.gallery.photo.lockgallery.Utils.Utils;

/**
 * One folder's files under date headers, to select and then lock or unlock ("type").
 */
public class AllImagesTab extends Fragment {
    /**
     * final, so the adapter built in onCreateView keeps the same list object across reloads.
     */
    private final ArrayList<MediaFileListModel> filesData = new ArrayList<>();
    private FilesListAdapter adapter;
    private TextView emptyTxt;

    public static AllImagesTab newInstance(String path, String type) {
        AllImagesTab fragment = new AllImagesTab();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.united_fragment_files, container, false);
        final String type = getArguments().getString("type");
        emptyTxt = view.findViewById(R.id.empty_txt);
        view.findViewById(R.id.actions).setVisibility(View.VISIBLE);
        Button selectAll = view.findViewById(R.id.btn_left);
        selectAll.setText(R.string.select_all);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.toggleChecked(true, "all");
            }
        });
        Button action = view.findViewById(R.id.btn_right);
        action.setText("lock".equals(type) ? R.string.lock : R.string.unlock);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header rows can be among the selected items, so they are dropped before the lock
                // or unlock runs.
                ArrayList<MediaFileListModel> selected = new ArrayList<>();
                for (MediaFileListModel model : adapter.getSelectedItems()) {
                    if (!model.isHeaderItem()) {
                        selected.add(model);
                    }
                }
                new United_MainActivityHelper(getActivity()).LockUnlockFiles(selected, type);
                // Checks are cleared and the folder is scanned again, so the grid shows the folder
                // as it is after the operation.
                adapter.toggleChecked(false);
                loadFiles();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.files_recyclerview);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header spans all 3 columns, so each date starts a new row; a file takes one
                // cell. A header followed by 4 files gives rows [header], [f1 f2 f3], [f4].
                return filesData.get(position).isHeaderItem() ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FilesListAdapter(this, getActivity(), filesData);
        recyclerView.setAdapter(adapter);
        loadFiles();
        return view;
    }

    private void loadFiles() {
        Intent intent = new Intent(getActivity(), GetFilesService.class);
        // A Handler built without a Looper uses the current thread's looper, which is the main
        // thread here, so onReceiveResult may touch views.
        intent.putExtra("receiver", new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Only code 11, the finished scan, is handled; code 10 (scan started) is ignored.
                // getActivity() is checked because the scan can finish after the fragment is
                // detached.
                if (resultCode == 11 && getActivity() != null) {
                    ArrayList<MediaFileListModel> found = resultData.getParcelableArrayList("FilesList");
                    // Cleared and refilled rather than replaced, which keeps the list object that
                    // the adapter and the span lookup hold.
                    filesData.clear();
                    filesData.addAll(new Utils(getActivity()).groupByDate(found));
                    adapter.addAll();
                    emptyTxt.setVisibility(filesData.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
        intent.putExtra("action", "AllImages");
        // With a non-empty path the service reads only this folder, without its subfolders; an
        // empty or missing path makes it scan all of external storage instead.
        intent.putExtra("albumDirPath", getArguments().getString("path"));
        getActivity().startService(intent);
    }
}
