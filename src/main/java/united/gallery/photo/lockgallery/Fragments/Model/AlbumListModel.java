/*
 * Holds one album, its folder name, folder path and the paths of the files inside it, as a
 * Parcelable so it can travel in a Bundle or Intent. writeToParcel writes the three fields, and
 * the protected constructor, reached through CREATOR, reads them back in the same order. The
 * getters and setters expose the public fields directly.
 */
package united.gallery.photo.lockgallery.Fragments.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AlbumListModel implements Parcelable {
    public String foldername;
    public String folderpath;
    public ArrayList<String> innerfilePath;

    public AlbumListModel() {
    }

    protected AlbumListModel(Parcel in) {
        foldername = in.readString();
        folderpath = in.readString();
        // The read order must match writeToParcel exactly, name then path then list, or values
        // land in the wrong fields.
        innerfilePath = in.createStringArrayList();
    }

    public static final Creator<AlbumListModel> CREATOR = new Creator<AlbumListModel>() {
        @Override
        public AlbumListModel createFromParcel(Parcel in) {
            return new AlbumListModel(in);
        }

        @Override
        public AlbumListModel[] newArray(int size) {
            return new AlbumListModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(foldername);
        dest.writeString(folderpath);
        // A null list is written as null and read back as null by createStringArrayList.
        dest.writeStringList(innerfilePath);
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public String getFolderpath() {
        return folderpath;
    }

    public void setFolderpath(String folderpath) {
        this.folderpath = folderpath;
    }

    public ArrayList<String> getInnerfilePath() {
        return innerfilePath;
    }

    public void setInnerfilePath(ArrayList<String> innerfilePath) {
        this.innerfilePath = innerfilePath;
    }
}
