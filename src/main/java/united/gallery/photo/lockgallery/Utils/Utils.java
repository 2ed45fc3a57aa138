/*
 * Context-bound helpers for date text, the removable card root, the tablet check, grouping media
 * rows by day, and dialogs and intents started through that Context. groupByDate sorts the
 * caller's list in place and adds header rows ahead of each day; saveImageList in PreferencesUtils
 * later drops those rows again. shareFiles and RateusDialog hand work to other apps through
 * startActivity.
 */
package united.gallery.photo.lockgallery.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import united.gallery.photo.lockgallery.R;

/**
 * Helpers that need a Context: dates, storage roots, sharing and the rate and detail dialogs.
 */
public class Utils {
    /**
     * Every resource lookup, dialog and startActivity call goes through this Context, so the
     * dialog methods need an Activity.
     */
    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * Milliseconds since the epoch, as text, to the day they fall on, e.g. "17 Dec 2026".
     */
    public String convertTimeFromUnixTimeStamp(String millis) {
        // Long.parseLong throws NumberFormatException on non-numeric text. The day follows the
        // default time zone: "0" formats as "01 Jan 1970" in UTC but "31 Dec 1969" west of it.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(Long.parseLong(millis)));
    }

    /**
     * "ExternalStorage" gives the removable card's root, or "" (a path that does not exist) when
     * there is none.
     */
    public String StoragePath(String storageType) {
        // storageType is not consulted: every call returns the card root or "".
        File card = FileUtil.getExtSdCardRoot(context);
        return card == null ? "" : card.getPath();
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public boolean isTablet() {
        // Masking keeps only the size bits, so both LARGE and XLARGE screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Newest first, with a header row before each day's files.
     */
    public ArrayList<MediaFileListModel> groupByDate(ArrayList<MediaFileListModel> files) {
        // Sorts the caller's list itself, newest first; getFileCreatedTimeDate() must be non-null
        // for every file.
        Collections.sort(files, new Comparator<MediaFileListModel>() {
            @Override
            public int compare(MediaFileListModel o1, MediaFileListModel o2) {
                return o2.getFileCreatedTimeDate().compareTo(o1.getFileCreatedTimeDate());
            }
        });
        ArrayList<MediaFileListModel> rows = new ArrayList<>();
        // The formatted day is never empty, so the first file always gets a header.
        String day = "";
        for (MediaFileListModel file : files) {
            // Its toString() must be epoch milliseconds as text, because it is parsed as a long.
            String fileDay = convertTimeFromUnixTimeStamp(file.getFileCreatedTimeDate().toString());
            // Sorted files from 17, 17 and 16 Dec give rows [header 17 Dec, file, file, header 16
            // Dec, file].
            if (!TextUtils.equals(day, fileDay)) {
                MediaFileListModel header = new MediaFileListModel();
                header.setHeaderItem(true);
                header.setHeaderTitle(fileDay);
                rows.add(header);
                day = fileDay;
            }
            rows.add(file);
        }
        return rows;
    }

    public void RateusDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rateus, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlbumsTest expects exactly this https store URI for the app's package.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }

    /**
     * Sends the files through the FileProvider in a chooser: one with ACTION_SEND, more with
     * ACTION_SEND_MULTIPLE.
     */
    public void shareFiles(ArrayList<MediaFileListModel> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        String type = "*/*";
        for (MediaFileListModel model : files) {
            File file = new File(model.getFilePath());
            // The authority must match a FileProvider declared for this package with paths
            // covering each file, or getUriForFile throws IllegalArgumentException.
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(model.getFileType().toLowerCase(Locale.ROOT));
            type = files.size() == 1 && mime != null ? mime : type;
        }
        // An empty list also takes the ACTION_SEND_MULTIPLE branch, with an empty stream list.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType(type);
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // Without this grant the receiving app could not read the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    public void file_detail_dialog(File file) {
        // A missing file shows size 0 and a 1970 date, because File.length() and lastModified()
        // return 0 for it.
        String details = "Name: " + file.getName()
                + "\nPath: " + file.getPath()
                + "\nSize: " + Formatter.formatFileSize(context, file.length())
                + "\nDate: " + new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(new Date(file.lastModified()));
        new AlertDialog.Builder(context)
                .setTitle(R.string.file_details)
                .setMessage(details)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
