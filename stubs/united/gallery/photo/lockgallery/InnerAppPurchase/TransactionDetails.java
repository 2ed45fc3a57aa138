// Stand-in for the billing library's purchase record (billing service not rebuilt here).
package united.gallery.photo.lockgallery.InnerAppPurchase;

public class TransactionDetails {
    public final String productId;

    public TransactionDetails(String productId) {
        this.productId = productId;
    }
}
