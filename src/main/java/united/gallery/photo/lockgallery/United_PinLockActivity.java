package united.gallery.photo.lockgallery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import united.gallery.photo.lockgallery.Fragments.Tabs.PrivateAlbum.PinLockFragment;
import united.gallery.photo.lockgallery.Interfaces.FragmentChange;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;

/**
 * Changes the PIN ("type" "changepassword"): the PIN screen in that mode, or in "newpassword" when
 * none is saved yet. It closes once the new PIN is saved.
 */
public class United_PinLockActivity extends AppCompatActivity implements FragmentChange {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.united_fragment_album_main);
        String password = (String) PreferencesUtils.getValueFromPreference(this, String.class, "PASSWORD", "");
        String type = password.isEmpty() ? "newpassword" : getIntent().getStringExtra("type");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_ly, new PinLockFragment().newInstance(this, type))
                .commit();
    }

    @Override
    public void OnFragmentChange(int pos, String tag, String from) {
        finish();
    }
}
