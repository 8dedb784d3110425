// Stand-in for the anjlab in-app billing client: the store behind it can't be had here. It answers
// unpaid: nothing is owned and a purchase reports onBillingError. Only a test's own call to
// setPurchasedForTest marks a product owned; then a purchase reports onProductPurchased and a
// restore lists it.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessor {
    private static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    private static final List<String> owned = new ArrayList<>();
    private final IBillingHandler handler;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /**
     * Connects to the store later on the main thread, as the real client does: the owned
     * products are restored, then the client is initialized.
     */
    public BillingProcessor(Context context, String licenseKey, final IBillingHandler handler) {
        this.handler = handler;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onPurchaseHistoryRestored();
                handler.onBillingInitialized();
            }
        });
    }

    public static void setPurchasedForTest(String productId, boolean purchased) {
        owned.remove(productId);
        if (purchased) {
            owned.add(productId);
        }
    }

    public boolean purchase(Activity activity, String productId) {
        if (owned.contains(productId)) {
            handler.onProductPurchased(productId, new TransactionDetails(productId));
            return true;
        }
        handler.onBillingError(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, null);
        return false;
    }

    public boolean isPurchased(String productId) {
        return owned.contains(productId);
    }

    public List<String> listOwnedProducts() {
        return new ArrayList<>(owned);
    }

    public List<String> listOwnedSubscriptions() {
        return new ArrayList<>();
    }

    public SkuDetails getPurchaseListingDetails(String productId) {
        return new SkuDetails("$0.99");
    }
}
