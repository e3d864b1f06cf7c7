/*
 * Wraps the two IAP client calls the purchase flow makes: creating a purchase intent and listing
 * owned purchases. Each fills a request object, calls the client and wires the returned task's
 * success and failure listeners straight to one IapApiCallback, so the outcome reaches the caller
 * only through that callback and never as a return value. startResolutionForResult launches the
 * screen that a status points to, and that screen's answer arrives later through the activity's
 * onActivityResult under the given request code.
 */
package com.renrador.frcs.huawei.purchase;

import android.app.Activity;
import android.content.IntentSender;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;
import com.renrador.sdk.Utils.Utils;

/**
 * Builds the IAP requests, calls the client and hands its result or exception to the callback.
 */
public class IapRequestHelper {
    /**
     * The product id, price type and payload are copied onto the request as given, and the method
     * returns before the client has answered.
     */
    public static void createPurchaseIntent(IapClient iapClient, String productId, int priceType,
            String developerPayload, final IapApiCallback<PurchaseIntentResult> callback) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(priceType);
        req.setDeveloperPayload(developerPayload);
        iapClient.createPurchaseIntent(req)
                .addOnSuccessListener(callback::onSuccess)
                .addOnFailureListener(callback::onFail);
    }

    /**
     * continuationToken picks which page of owned purchases the client returns; walking from one
     * page to the next is up to the caller.
     */
    public static void obtainOwnedPurchases(IapClient iapClient, int priceType, String continuationToken,
            final IapApiCallback<OwnedPurchasesResult> callback) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(priceType);
        req.setContinuationToken(continuationToken);
        iapClient.obtainOwnedPurchases(req)
                .addOnSuccessListener(callback::onSuccess)
                .addOnFailureListener(callback::onFail);
    }

    /** Starts the screen that the status resolves to; its result comes back under requestCode. */
    public static void startResolutionForResult(Activity activity, Status status, int requestCode) {
        // A null status, or one without a resolution, has nothing to launch, so it is only logged
        // and no result will ever come back under requestCode.
        if (status == null || !status.hasResolution()) {
            Utils.LogE("IapRequestHelper.startResolutionForResult：no resolution");
            return;
        }
        // A failed launch is logged and swallowed, so in that case the caller also never gets an
        // activity result.
        try {
            status.startResolutionForResult(activity, requestCode);
        } catch (IntentSender.SendIntentException e) {
            Utils.LogE("IapRequestHelper.startResolutionForResult：" + e.getMessage());
        }
    }
}
