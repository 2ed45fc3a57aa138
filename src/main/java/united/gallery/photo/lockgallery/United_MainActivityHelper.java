/*
 * Wraps file actions for the gallery screens: locking and unlocking media, testing whether a
 * folder can be written, guiding the user to grant SD card access, and creating album folders.
 * LockUnlockFiles calls checkFolder on the external storage path first. When checkFolder returns
 * 2, it has already shown the access dialog, whose Open button starts the document tree picker
 * with request code 3 on the hosting activity. mkDir hands folder creation to Operations.mkdir and
 * moves each callback onto the album fragment's UI thread before touching views.
 */
package united.gallery.photo.lockgallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.io.File;
import java.util.ArrayList;

import united.gallery.photo.lockgallery.Fragments.ImageViewActivity;
import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import united.gallery.photo.lockgallery.Fragments.Tabs.Album.AlbumMain;
import united.gallery.photo.lockgallery.Fragments.Tabs.LockUnlockFiles;
import united.gallery.photo.lockgallery.MoveMedia.CopyMoveActivity;
import united.gallery.photo.lockgallery.Utils.FileOperation.Operations;
import united.gallery.photo.lockgallery.Utils.FileUtil;
import united.gallery.photo.lockgallery.Utils.Utils;

public class United_MainActivityHelper
{


    private LockUnlockFiles  lockUnlockFiles = null;
    Context context;
    private Utils utils;

    public United_MainActivityHelper(Context context)
    {
        this.context = context;
        utils = new Utils(context);
        lockUnlockFiles = new LockUnlockFiles(context);
    }
    /**
     * Leaves context, utils and lockUnlockFiles null, so the methods below need the one-argument
     * constructor.
     */
    public United_MainActivityHelper()
    {

    }

    /**
     * If the external path exists and checkFolder returns 2, the operation stops with a toast
     * while the access dialog is showing. If the path does not exist, the check is skipped. In
     * both cases an empty list gives an error toast instead of running.
     */
    public void LockUnlockFiles(ArrayList<MediaFileListModel> fileModels ,String transactiontype)
    {
        final String LocalSdcardPath =utils.StoragePath("ExternalStorage");
        File f = new File(LocalSdcardPath);
        if(f.exists()){
            if(checkFolder(f) == 2)
            {
                Toast.makeText(context,"Please give a permission for file operation",Toast.LENGTH_SHORT).show();
            }
            else
            {
                if(fileModels.size()>0) {
                    lockUnlockFiles.LockUnlockFiles(fileModels, transactiontype);
                }
                else
                {
                    Toast.makeText(context,"Something went wrong. Please try again.",Toast.LENGTH_SHORT).show();
                }
            }
        }
        else
        {
            if(fileModels.size()>0) {
                lockUnlockFiles.LockUnlockFiles(fileModels, transactiontype);
            }
            else
            {
                Toast.makeText(context,"Something went wrong. Please try again.",Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Returns 1 when the folder is writable, 0 when it is missing, not a directory or not
     * writable, and 2 when write access through the storage access framework is still needed. In
     * that last case the guide dialog has already been shown. For example, a removable card folder
     * on API 21 or later with no granted tree returns 2.
     */
    public int checkFolder(final File folder)
    {
        boolean lollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        boolean ext = FileUtil.isOnExtSdCard(folder, context);
        if (lollipop && ext) {

            if (!folder.exists() || !folder.isDirectory()) {
                return 0;
            }

            if (!FileUtil.isWritableNormalOrSaf(folder, context)) {
               guideDialogForLEXA(folder.getPath());
                return  2;
            }

            return 1;

        } else if (Build.VERSION.SDK_INT == 19 && FileUtil.isOnExtSdCard(folder, context)) {
            // Assume that Kitkat workaround works
            return 1;

        } else if (FileUtil.isWritable(new File(folder, "DummyFile"))) {
            // For folders not on the removable card, writability is tested with a probe file named
            // DummyFile inside the folder.
            return 1;
        } else {
            return 0;
        }

    }

    /**
     * Builds a dark dialog whose text joins needsaccesssummary, the path and needsaccesssummary1,
     * with a step image; Open starts the tree picker and Cancel does nothing.
     */
    public void guideDialogForLEXA(String path) {

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.theme(Theme.DARK);
        builder.title(R.string.needsaccess);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.united_lexadrawer, null);
        builder.customView(view,true);
        // textview
        TextView textView = view.findViewById(R.id.description);
        textView.setText(utils.getString(R.string.needsaccesssummary) + path + utils.getString(R.string.needsaccesssummary1));
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.sd_operate_step);
        builder.positiveText(R.string.open);
        builder.negativeText(R.string.cancel);

        builder.positiveColor(Color.parseColor("#039BE5"));
        builder.negativeColor(Color.RED);

        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                triggerStorageAccessFramework(context);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
            }
        });
        final MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Only these three activity types can start the picker; any other context makes this a no-op.
     * Each one receives the result under request code 3.
     */
    private void triggerStorageAccessFramework(final Context context) {

      if(context instanceof United_MainActivity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        ((United_MainActivity) context).startActivityForResult(intent, 3);
        }
        else if(context instanceof ImageViewActivity) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((ImageViewActivity) context).startActivityForResult(intent, 3);
        }
        else if(context instanceof CopyMoveActivity) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((CopyMoveActivity) context).startActivityForResult(intent, 3);
        }
    }

    /**
     * Operations.mkdir may call back off the main thread, so every callback posts its UI work
     * through runOnUiThread on the fragment's activity.
     */
    public void mkDir(File file,AlbumMain albumMain)
    {
        Operations.mkdir(file, albumMain.getActivity(), false, new Operations.ErrorCallBack()
        {
            @Override
            public void exists(File f)
            {
                albumMain.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast is shown only while the fragment is still attached to an
                        // activity.
                        if (albumMain != null && albumMain.getActivity() != null) {
                            Toast.makeText(context, utils.getString(R.string.msg_prompt_file_already_exits), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void launchSAF(final File f)
            {
                albumMain.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        guideDialogForLEXA(f.getAbsolutePath());
                    }
                });
            }

            // The two-file access request is ignored when creating a folder.
            @Override
            public void launchSAF(File f, File f1)
            {

            }

            @Override
            public void done(final File f, final boolean b)
            {
                albumMain.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // On success the album view reloads so the new folder appears; either way
                        // the create_album dialog is dismissed, with any error from dismissing
                        // ignored.
                        if (b)
                        {
                            Toast.makeText(albumMain.getActivity(),"Album Created." , Toast.LENGTH_SHORT).show();
                            albumMain.loadFragments(0, "album_fragment","");
                        }
                        else
                        {
                            Toast.makeText(albumMain.getActivity(),"Operation Failed" , Toast.LENGTH_SHORT).show();
                        }

                        try
                        {
                            if (albumMain.create_album != null) {
                                albumMain.create_album.dismiss();
                            }
                        }
                        catch (Exception e)
                        {

                        }



                    }
                });

            }
        });
    }



}
