/*
 * Loads and shows AdMob interstitials. AdLoad creates a fresh InterstitialAd, requests an ad and
 * shows it from onAdLoaded once it reports loaded. LoadFullScreenAd decides at random whether to
 * call AdLoad.
 */
package united.gallery.photo.lockgallery.Advertize;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;

public class LoadAds {
    private Context context;
    private boolean isAppInPurchased = false;

    public LoadAds(Context context) {
        this.context = context;
        // Read once at construction; later changes to PREF_IN_APP are not seen by this instance.
        isAppInPurchased = (boolean) PreferencesUtils.getValueFromPreference(context, Boolean.class, "PREF_IN_APP", false);
    }

    public void AdLoad() {

        final InterstitialAd interstitialAds = new InterstitialAd(context);
        interstitialAds.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAds.loadAd(adRequest);

        interstitialAds.setAdListener(new ToastAdListener(context) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shows the ad only if it reports loaded when the load callback fires.
                if (interstitialAds.isLoaded()) {
                    interstitialAds.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }
        });
    }

    // Shows an interstitial always for frequency 1, otherwise with a 1-in-frequency chance
    public void LoadFullScreenAd(int frequencyAds) {

        // frequencyAds must be positive, since Random.nextInt throws otherwise; for example, 4
        // draws 0 to 3 and only 1 triggers, a 25% chance.
        int adsNumber = new Random().nextInt(frequencyAds);
        Log.d("Advert random", "Ads num :- " + adsNumber);

        if (frequencyAds == 1){
            AdLoad();
        }
        else {
            if (adsNumber == 1)
            {
                AdLoad();
            }
        }
    }
}
