// Stand-in for the in-app billing service. It answers unpaid: it owns nothing and a purchase never
// completes (the handler gets onBillingError). Only a test's own call to reportPurchase or
// reportRestore makes it report a purchase.
package united.gallery.photo.lockgallery.InnerAppPurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessor {
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    private static BillingProcessor latest;

    private final IBillingHandler handler;
    private final List<String> owned = new ArrayList<>();

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public BillingProcessor(Context context, String licenseKey, final IBillingHandler handler) {
        this.handler = handler;
        latest = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onBillingInitialized();
            }
        });
    }

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public List<String> listOwnedProducts() {
        return owned;
    }

    /** It starts no purchase flow, so it has no result to handle. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean purchase(Activity activity, String productId) {
        handler.onBillingError(BILLING_RESPONSE_RESULT_ERROR, null);
        return false;
    }

    /** For tests only: the latest processor reports productId as bought. */
    public static void reportPurchase(String productId) {
        latest.owned.add(productId);
        latest.handler.onProductPurchased(productId, new TransactionDetails(productId));
    }

    /** For tests only: the latest processor restores productId as owned. */
    public static void reportRestore(String productId) {
        latest.owned.add(productId);
        latest.handler.onPurchaseHistoryRestored();
    }
}
