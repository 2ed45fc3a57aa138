package united.gallery.photo.lockgallery.Interfaces;

/**
 * Lets a child fragment ask its host to show another child: pos picks it, tag names it, from
 * carries a path or the caller's name.
 */
public interface FragmentChange {
    void OnFragmentChange(int pos, String tag, String from);
}
