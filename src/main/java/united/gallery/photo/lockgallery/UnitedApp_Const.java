/*
 * A mutable static flag, true by default, that any code can change at runtime.
 */
package united.gallery.photo.lockgallery;

/**
 * App-wide switches.
 */
public class UnitedApp_Const {
    public static boolean isActive_adMob = true;
}
