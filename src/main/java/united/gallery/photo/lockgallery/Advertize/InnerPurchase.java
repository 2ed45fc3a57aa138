/*
 * Wraps a BillingProcessor for one in-app product, keeps purchase and restore state in
 * preferences, and forwards each billing callback to a caller-supplied BillingProcess. Build it
 * with a Context, optionally call setCreditial, then call innerAppPurchaseInit, because the
 * license key is passed to the processor when it is created. purchase works only after
 * onBillingInitialized has set readyToPurchase, and activity results go back through
 * onAppPurchaseResult.
 */
package united.gallery.photo.lockgallery.Advertize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import united.gallery.photo.lockgallery.InnerAppPurchase.BillingProcessor;
import united.gallery.photo.lockgallery.InnerAppPurchase.TransactionDetails;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;

public class InnerPurchase extends AppCompatActivity{

    /**
     * Set to true only inside onBillingInitialized; purchase refuses to start while it is false.
     */
    private boolean readyToPurchase = false;
    private Context mContext;
    /**
     * Null until innerAppPurchaseInit runs, so onAppPurchaseResult and purchase need that call
     * first.
     */
    public BillingProcessor billingProcessor;
    private String PRODUCT_ID = "android.test.purchased";
    private String LICENSE_KEY = "YOUR_LICENSE_KEY";

    /**
     * Leaves mContext null, so every method that uses it needs the Context constructor instead.
     */
    public InnerPurchase(){}

    public InnerPurchase(Context context) {
        mContext = context;
    }

    /**
     * Only affects a processor created after this call, since LICENSE_KEY is read when
     * innerAppPurchaseInit builds it.
     */
    public void setCreditial(String product_id, String license_key) {
        PRODUCT_ID = product_id;
        LICENSE_KEY = license_key;
    }

    public void innerAppPurchaseInit(final BillingProcess billingProcess) {

        // The unavailability check only shows a warning; the processor is built either way.
        if (!BillingProcessor.isIabServiceAvailable(mContext)) {

            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }


        billingProcessor = new BillingProcessor(mContext, LICENSE_KEY, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId,TransactionDetails details) {

                // PREF_RESTORE is written true only by onPurchaseHistoryRestored, so this toast
                // appears only after a restore.
                if ((boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_RESTORE", false)){
                    showToast("Purchases Restored.");
                }

                // A purchase marks the app as bought and blanks both ad preference values.
                PreferencesUtils.saveToPreference(mContext, "PREF_IN_APP", true);
                PreferencesUtils.saveToPreference(mContext, "PREF_BANNER", "");
                PreferencesUtils.saveToPreference(mContext, "PREF_INTER", "");
                billingProcess.onProductPurchased(productId,details);
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                showToast("Error! Please try again...");
                billingProcess.onBillingError(errorCode,error);
            }

            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;

                boolean isRestore = (boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_RESTORE", false);
                billingProcess.onBillingInitialized();
            }

            @Override
            public void onPurchaseHistoryRestored() {

                // Each non-empty owned id sets PREF_RESTORE true and PREF_IN_APP false; with no
                // owned products no preference is written.
                for (String productId : billingProcessor.listOwnedProducts()) {
                    Log.d("data", "Owned Managed Product: " + productId);

                    if (productId != null && !productId.equals("")) {
                        PreferencesUtils.saveToPreference(mContext, "PREF_RESTORE", true);
                        PreferencesUtils.saveToPreference(mContext, "PREF_IN_APP", false);
                    }
                }
                billingProcess.onPurchaseHistoryRestored();
            }
        });
    }

    /**
     * Returns true only when the processor did not handle the result and resultCode is -1
     * (Activity.RESULT_OK), after storing the string "false" under PREF_BACK; handled results and
     * other codes return false.
     */
    public boolean onAppPurchaseResult(int requestCode,int resultCode, Intent data) {
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)){
            if (resultCode == -1) {
                PreferencesUtils.saveToPreference(mContext, "PREF_BACK", String.valueOf(false));
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean isAppInRestore() {
        boolean temp = false;
        // Any failure reading the preference yields false.
        try {
            temp = (boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_RESTORE", false);
        } catch (Exception e) {
            return false;
        }
        return temp;
    }

    public boolean isAppAlreadyPurchased() {
        boolean temp = false;
        try {

            temp = (boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_IN_APP", false);
        } catch (Exception e) {
            return false;
        }
        return temp;
    }

    public void purchase(){
        try{
            if (!readyToPurchase) {
                showToast("Billing not initialized.");
                return;
            }
            // The cast needs mContext to be an Activity; any exception here is caught and the call
            // does nothing.
            billingProcessor.purchase((Activity) mContext, PRODUCT_ID);
        }catch (Exception e){}
    }

    public interface BillingProcess{
        void onProductPurchased(String productId,TransactionDetails details);
        void onBillingError(int errorCode, Throwable error);
        void onBillingInitialized();
        void onPurchaseHistoryRestored();

    }

    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

}
