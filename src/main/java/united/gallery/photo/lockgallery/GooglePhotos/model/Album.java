/*
 * An immutable value holding an album's id, title and thumbnail URL, each set once in the
 * constructor.
 */
package united.gallery.photo.lockgallery.GooglePhotos.model;

/**
 * One album of the photo feed.
 */
public class Album {
    private final String id;
    private final String title;
    private final String thumbnailUrl;

    public Album(String id, String title, String thumbnailUrl) {
        this.id = id;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
