/*
 * Supplies empty handlers for every AdListener callback it overrides, so subclasses such as the
 * one in LoadAds can call super and override only what they need.
 */
package united.gallery.photo.lockgallery.Advertize;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {
    private Context mContext;

    public ToastAdListener(Context context) {
        mContext = context;
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdFailedToLoad(int error) {
        switch (error) {
            default:
                break;
        }
    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }

}
