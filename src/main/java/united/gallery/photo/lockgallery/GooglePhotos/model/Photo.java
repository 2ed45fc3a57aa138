package united.gallery.photo.lockgallery.GooglePhotos.model;

/**
 * One photo of an album feed: its full image and its thumbnail.
 */
public class Photo {
    private final String id;
    private final String title;
    private final String imageUrl;
    private final String thumbnailUrl;

    public Photo(String id, String title, String imageUrl, String thumbnailUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
