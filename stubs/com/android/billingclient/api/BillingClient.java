// Stand-in for Play Billing v4's com.android.billingclient.api.BillingClient.
// Answers on the main looper; a purchase flow answers unpaid (user cancelled) unless a test approved it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static boolean approvePurchases;
    private static int tokenCount;

    // Test-only switch: nothing in main code calls it.
    public static void approvePurchasesForTesting(boolean approve) {
        approvePurchases = approve;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Checks nothing, unlike Play Billing, which throws when no listener was set or pending
         * purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always succeeds and never calls onBillingServiceDisconnected, unlike Play Billing, whose
        // service connection can fail or drop.
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            // Every requested SKU comes back with an empty price, while Play Billing returns only
            // known products with their real details.
            details.add(new SkuDetails(sku, ""));
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final boolean approved = approvePurchases;
        final String sku = params.skuDetails.getSku();
        final String token = approved ? "token-" + sku + "-" + (++tokenCount) : null;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (approved) {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(new Purchase(new ArrayList<>(Collections.singletonList(sku)), token,
                        Purchase.PurchaseState.PURCHASED));
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        handler.post(() -> responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken));
    }
}
