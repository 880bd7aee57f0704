// Stand-in for Google Play billing, used here because the real one can't be had: it answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Purchases by sku type; only a test's own call records one, so by default nothing is bought. */
    private static final Map<String, List<Purchase>> PURCHASES = new HashMap<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: records a purchase of that sku, as if it had been bought earlier. */
    public static synchronized Purchase recordPurchaseForTest(String skuType, String sku) {
        Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
        if (!PURCHASES.containsKey(skuType)) {
            PURCHASES.put(skuType, new ArrayList<Purchase>());
        }
        PURCHASES.get(skuType).add(purchase);
        return purchase;
    }

    /** For tests only: forgets every recorded purchase. */
    public static synchronized void clearPurchasesForTest() {
        PURCHASES.clear();
    }

    /** The stand-in's billing service is always reachable. */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            List<Purchase> list = PURCHASES.get(skuType);
            return new Purchase.PurchasesResult(BillingResponse.OK,
                    list == null ? new ArrayList<Purchase>() : new ArrayList<>(list));
        }
    }

    /** Nothing can be bought here: no flow starts and {@link #listener} never hears of a purchase. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        return BillingResponse.BILLING_UNAVAILABLE;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        boolean consumed = false;
        synchronized (BillingClient.class) {
            for (List<Purchase> list : PURCHASES.values()) {
                for (Iterator<Purchase> it = list.iterator(); it.hasNext(); ) {
                    if (it.next().getPurchaseToken().equals(purchaseToken)) {
                        it.remove();
                        consumed = true;
                    }
                }
            }
        }
        consumeListener.onConsumeResponse(consumed ? BillingResponse.OK : BillingResponse.ITEM_UNAVAILABLE, purchaseToken);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
