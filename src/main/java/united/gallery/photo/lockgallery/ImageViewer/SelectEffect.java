/*
 * Stores the chosen effect as the name of a TransitionEffect constant, so the saved string and the
 * enum names must stay in step. getTransitionEffect turns the stored name back into a constant and
 * falls back to Default when nothing is stored. showDialog lists every constant in declaration
 * order and preselects the current one by its ordinal. A tap saves the chosen name before telling
 * the listener, so the listener can read the new effect through getTransitionEffect.
 */
package united.gallery.photo.lockgallery.ImageViewer;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import united.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect.TransitionEffect;
import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;

/**
 * The viewer's transition effect: kept in preferences under "TRANSITION_EFFECT" and picked from a
 * dialog, which tells the listener.
 */
public class SelectEffect {
    private final Activity activity;
    private EffectListener effectListener;

    public interface EffectListener {
        void onEffectSelect();
    }

    public SelectEffect(Activity activity) {
        this.activity = activity;
    }

    public TransitionEffect getTransitionEffect() {
        String name = (String) PreferencesUtils.getValueFromPreference(activity, String.class, "TRANSITION_EFFECT", TransitionEffect.Default.name());
        // valueOf throws IllegalArgumentException when the stored string matches no constant, for
        // example after a constant is renamed.
        return TransitionEffect.valueOf(name);
    }

    /**
     * Holds one listener: a later call replaces the earlier one, and null turns notification off.
     */
    public void onEffectChangeListener(EffectListener listener) {
        effectListener = listener;
    }

    public void showDialog() {
        final TransitionEffect[] effects = TransitionEffect.values();
        String[] names = new String[effects.length];
        for (int i = 0; i < effects.length; i++) {
            // Labels are the raw constant names, so row i is effects[i] and also that constant's
            // ordinal, which lets ordinal() pick the checked row below.
            names[i] = effects[i].name();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.transition_effect)
                .setSingleChoiceItems(names, getTransitionEffect().ordinal(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved before the listener runs, so onEffectSelect already sees the new
                        // value.
                        PreferencesUtils.saveToPreference(activity, "TRANSITION_EFFECT", effects[which].name());
                        dialog.dismiss();
                        if (effectListener != null) {
                            effectListener.onEffectSelect();
                        }
                    }
                })
                .show();
    }
}
