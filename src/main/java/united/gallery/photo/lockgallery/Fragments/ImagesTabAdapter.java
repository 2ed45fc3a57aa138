/*
 * Supplies the gallery pager's pages: positions 0, 1 and 2 become the camera, album and private
 * album fragments, created by getItem when the pager needs them, while FragmentStatePagerAdapter
 * saves and restores their state. The page count comes from the caller; GalleryMain passes its tab
 * count.
 */
package united.gallery.photo.lockgallery.Fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import united.gallery.photo.lockgallery.Fragments.Tabs.Album.AlbumMain;
import united.gallery.photo.lockgallery.Fragments.Tabs.CameraTab;
import united.gallery.photo.lockgallery.Fragments.Tabs.PrivateAlbum.PrivateAlbumMain;

public class ImagesTabAdapter extends FragmentStatePagerAdapter {

    int tabCount;

    public ImagesTabAdapter(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        this.tabCount = tabCount;
    }

    /**
     * Each call builds a new fragment, and positions past 2 return null.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return CameraTab.newInstance("");
            case 1:
                return AlbumMain.newInstance();
            case 2:
                return PrivateAlbumMain.newInstance();
        }
        return null;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
