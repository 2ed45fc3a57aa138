/*
 * Checks and sets the PIN that guards the private album. mode selects the flow. setMode resets the
 * input, the pending first entry and the title for that mode. onPinEntered compares each entry
 * with the "PASSWORD" preference, or drives the two-step entry of a new PIN. newInstance has to
 * run before the view is created, because onCreateView reads mode and openAlbum uses the stored
 * listener.
 */
package united.gallery.photo.lockgallery.Fragments.Tabs.PrivateAlbum;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import united.gallery.photo.lockgallery.Interfaces.FragmentChange;
import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;

/**
 * The PIN screen. "password": the saved PIN opens the album. "newpassword": a 4-digit PIN typed
 * twice is saved under "PASSWORD". "changepassword": the saved PIN first, then a new one twice.
 * Each success tells the listener to show the private album.
 */
public class PinLockFragment extends Fragment {
    private FragmentChange fragmentChangeListener;
    /**
     * One of "password", "newpassword" or "changepassword". "changepassword" becomes "newpassword"
     * once the old PIN matches.
     */
    private String mode;
    /**
     * Null until the first of the two new-PIN entries is accepted; each setMode call resets it.
     */
    private String firstPin;
    private TextView pinTitle;
    private EditText pinInput;

    public PinLockFragment newInstance(FragmentChange listener, String mode) {
        fragmentChangeListener = listener;
        this.mode = mode;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.united_pin_lock, container, false);
        pinTitle = view.findViewById(R.id.pin_title);
        pinInput = view.findViewById(R.id.pin_input);
        setMode(mode);
        view.findViewById(R.id.pin_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPinEntered(pinInput.getText().toString());
            }
        });
        return view;
    }

    private void setMode(String newMode) {
        mode = newMode;
        firstPin = null;
        pinInput.setText("");
        // Any mode other than the two named here gets the new-PIN title.
        pinTitle.setText(mode.equals("password") ? R.string.enter_pin : mode.equals("changepassword") ? R.string.old_pin : R.string.new_pin);
    }

    private void onPinEntered(String pin) {
        // Falls back to "" when no PIN has been saved.
        String saved = (String) PreferencesUtils.getValueFromPreference(getActivity(), String.class, "PASSWORD", "");
        // "password" and "changepassword" both begin by checking the saved PIN.
        if (!mode.equals("newpassword")) {
            if (!pin.equals(saved)) {
                message("Wrong PIN. Please try again.");
                pinInput.setText("");
            } else if (mode.equals("password")) {
                openAlbum();
            } else {
                setMode("newpassword");
            }
        } else if (pin.length() != 4) {
            message("Please enter 4 digits.");
        } else if (firstPin == null) {
            firstPin = pin;
            pinInput.setText("");
            pinTitle.setText(R.string.confirm_pin);
        } else if (!firstPin.equals(pin)) {
            message("PINs do not match. Please try again.");
            setMode("newpassword");
        } else {
            // The PIN is saved only after two matching 4-character entries.
            PreferencesUtils.saveToPreference(getActivity(), "PASSWORD", pin);
            message("PIN saved.");
            openAlbum();
        }
    }

    private void openAlbum() {
        // Tells the listener to show the private album, using PrivateAlbumMain's index and tag.
        fragmentChangeListener.OnFragmentChange(PrivateAlbumMain.PRIVATEALBUMFRAGMENT, PrivateAlbumMain.PRIVATEALBUM_FRAGMENTTAG, "");
    }

    private void message(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
