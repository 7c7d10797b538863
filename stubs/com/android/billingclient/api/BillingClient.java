/*
 * Stand-in for Google Play Store billing, which is not served here and needs the Play Store app
 * and a Google account. Only the members the app calls.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

/**
 * No store is reached: a purchase answers USER_CANCELED, so the app stays unpaid, unless a test's
 * own call to setTestPurchase named that product.
 */
public class BillingClient {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private static String sTestPurchase;

    /**
     * For tests only: the product that the next purchases complete; null clears it.
     */
    public static void setTestPurchase(String sku) {
        sTestPurchase = sku;
    }

    public BillingClient(Context context) {
    }

    /**
     * Returns OK when the purchase completed, USER_CANCELED otherwise.
     */
    public int launchBillingFlow(Activity activity, String sku) {
        return sku.equals(sTestPurchase) ? OK : USER_CANCELED;
    }
}
