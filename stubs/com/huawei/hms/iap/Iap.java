package com.huawei.hms.iap;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Huawei Mobile Services, which no registry here serves. Billing answers unpaid: only a test sets (and resets) its static fields. */
public class Iap {
    /** The status code that createPurchaseIntent fails with; null: it gives the purchase screen. */
    public static Integer purchaseIntentFailure;
    /** The owned purchases as InAppPurchaseData JSON; none by default. */
    public static final List<String> OWNED_PURCHASES = new ArrayList<>();

    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
