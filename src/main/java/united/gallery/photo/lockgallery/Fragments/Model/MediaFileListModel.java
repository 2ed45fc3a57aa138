/*
 * Carries one media file's path, extension, folder and timestamp from the file scan to the grids,
 * or stands in a list as a header row. of(File) fills the file fields from disk. The Parcel
 * constructor and writeToParcel move all nine fields across a Bundle, which is how scan results
 * reach the fragments under "FilesList". Those two methods must read and write the same fields in
 * the same order, because a Parcel holds values by position, not by name.
 */
package united.gallery.photo.lockgallery.Fragments.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

/**
 * One media file, or a header row (headerItem with headerTitle) in a grid. fileCreatedTimeDate is
 * the file's time in milliseconds; fileType is its extension.
 */
public class MediaFileListModel implements Parcelable {
    private String filePath;
    private String fileType;
    private String parentDirectory;
    private String parentDirectoryPath;
    /**
     * Boxed so it may hold null; writeValue and readValue carry a null across a Parcel, which
     * writeLong could not.
     */
    private Long fileCreatedTimeDate;
    private boolean headerItem;
    private String headerTitle;
    /**
     * May stay null: writeStringList writes a null list as a marker, and createStringArrayList
     * reads that marker back as null.
     */
    private ArrayList<String> innerFiles;
    private int fileListCount;

    public MediaFileListModel() {
    }

    /**
     * The model of a file on disk: its path, extension, folder and last-modified time.
     */
    public static MediaFileListModel of(File file) {
        MediaFileListModel model = new MediaFileListModel();
        String name = file.getName();
        model.filePath = file.getAbsolutePath();
        // Keeps the text after the last dot, so "IMG_1.jpg" gives "jpg". A name with no dot has
        // lastIndexOf of -1, so the whole name is kept: "README" stays "README".
        model.fileType = name.substring(name.lastIndexOf('.') + 1);
        // Needs a File whose path names a parent folder, because getParentFile() returns null
        // otherwise and this line would throw.
        model.parentDirectory = file.getParentFile().getName();
        model.parentDirectoryPath = file.getParent();
        // lastModified() gives milliseconds since the epoch, or 0 when the file is missing or
        // cannot be read.
        model.fileCreatedTimeDate = file.lastModified();
        return model;
    }

    protected MediaFileListModel(Parcel in) {
        filePath = in.readString();
        fileType = in.readString();
        parentDirectory = in.readString();
        parentDirectoryPath = in.readString();
        // Reads the boxed Long written by writeValue at the matching position, null included.
        fileCreatedTimeDate = (Long) in.readValue(Long.class.getClassLoader());
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        headerItem = in.readByte() != 0;
        headerTitle = in.readString();
        innerFiles = in.createStringArrayList();
        fileListCount = in.readInt();
    }

    /**
     * Parcelable needs this static CREATOR so that getParcelableArrayList can rebuild the models
     * from a Bundle.
     */
    public static final Creator<MediaFileListModel> CREATOR = new Creator<MediaFileListModel>() {
        @Override
        public MediaFileListModel createFromParcel(Parcel in) {
            return new MediaFileListModel(in);
        }

        @Override
        public MediaFileListModel[] newArray(int size) {
            return new MediaFileListModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field. A new field has to be
        // added at the same position in both methods.
        dest.writeString(filePath);
        dest.writeString(fileType);
        dest.writeString(parentDirectory);
        dest.writeString(parentDirectoryPath);
        dest.writeValue(fileCreatedTimeDate);
        dest.writeByte((byte) (headerItem ? 1 : 0));
        dest.writeString(headerTitle);
        dest.writeStringList(innerFiles);
        dest.writeInt(fileListCount);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getParentDirectory() {
        return parentDirectory;
    }

    public void setParentDirectory(String parentDirectory) {
        this.parentDirectory = parentDirectory;
    }

    public String getParentDirectoryPath() {
        return parentDirectoryPath;
    }

    public void setParentDirectoryPath(String parentDirectoryPath) {
        this.parentDirectoryPath = parentDirectoryPath;
    }

    public Long getFileCreatedTimeDate() {
        return fileCreatedTimeDate;
    }

    public void setFileCreatedTimeDate(Long fileCreatedTimeDate) {
        this.fileCreatedTimeDate = fileCreatedTimeDate;
    }

    public boolean isHeaderItem() {
        return headerItem;
    }

    public void setHeaderItem(boolean headerItem) {
        this.headerItem = headerItem;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public ArrayList<String> getInnerFiles() {
        return innerFiles;
    }

    public void setInnerFiles(ArrayList<String> innerFiles) {
        this.innerFiles = innerFiles;
    }

    public void setFileListCount(int fileListCount) {
        this.fileListCount = fileListCount;
    }
}
