/*
 * Plain holder for one drawer entry's icon and title, read by United_NavigationItemAdapter when
 * binding rows.
 */
package united.gallery.photo.lockgallery;

import android.graphics.drawable.Drawable;

public class United_NavigationItemModel {
    Drawable  menuIcon;
    String menuTitle;

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public Drawable getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(Drawable menuIcon) {
        this.menuIcon = menuIcon;
    }
}
