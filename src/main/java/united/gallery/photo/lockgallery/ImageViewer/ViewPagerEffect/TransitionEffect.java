package united.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect;

/**
 * The page transitions the full-screen viewer offers.
 */
public enum TransitionEffect {
    Default, Depth, ZoomOut, Fade, Rotate
}
