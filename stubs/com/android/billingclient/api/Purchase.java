// Stand-in for Play Billing v4's com.android.billingclient.api.Purchase.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {

    /**
     * Only PURCHASED is defined here; Play Billing also has PENDING and UNSPECIFIED_STATE.
     */
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final ArrayList<String> skus;
    private final String purchaseToken;
    private final int purchaseState;

    Purchase(ArrayList<String> skus, String purchaseToken, int purchaseState) {
        this.skus = skus;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
