/*
 * Runs in-app purchases through HMS IAP. Purchase asks IapRequestHelper for a purchase intent and
 * launches its payment screen under REQ_CODE_BUY. The host activity must forward its results to
 * onActivityResult, which parses the outcome. Both a direct success and the paged owned-purchase
 * query end in deliverProduct. deliverProduct passes the token and product id of each PURCHASED
 * item to HuaweiSDK.NotifyServerToDeliverProduct. Most failures go to HuaweiSDK.OnPurchaseFailed,
 * with -999 used for errors that carry no IAP status code.
 */
package com.renrador.frcs.huawei.purchase;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.renrador.frcs.huawei.HuaweiSDK;
import com.renrador.sdk.Utils.Utils;

import java.util.List;

import org.json.JSONException;

public class PurchaseProcessor {
    /**
     * Supplies the activity for IAP calls and receives the delivery and failure notifications.
     */
    HuaweiSDK sdk;
    /**
     * Built once in the constructor and shared by the purchase and the owned-purchase requests.
     */
    IapClient iapClient;
    final int REQ_CODE_PURCHASE = 4002;
    /**
     * Set by Purchase and replaced on each call.
     */
    PurchaseOrder order;

    /**
     * Binds the IAP client to whatever activity sdk holds when the processor is constructed.
     */
    public PurchaseProcessor(HuaweiSDK sdk)
    {
        this.sdk  = sdk;
        this.iapClient    = Iap.getIapClient(sdk.activity);
    }

    /**
     * Returns at once. The outcome arrives later through the callbacks below or through
     * onActivityResult. The 0 argument is the same type value that queryPurchases uses.
     */
    public void Purchase(PurchaseOrder order)
    {
        Utils.LogD("Purchase："+"productID="+order.productID+", extInfo="+order.extInfo);
        this.order = order;
        // order must be non-null, since its fields are read here and in the log line above.
        IapRequestHelper.createPurchaseIntent(iapClient, order.productID, 0, order.extInfo, new IapApiCallback<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // With no result or no status there is no intent to launch, so these cases report
                // -999.
                if(result == null)
                {
                    Utils.LogE("PurchaseProcessor.Purchase："+"result is null");
                    OnPurchaseFailed(-999);
                    return;
                }
                Status status = result.getStatus();
                if(status == null)
                {
                    Utils.LogE("PurchaseProcessor.Purchase："+"status is null");
                    OnPurchaseFailed(-999);
                    return;
                }
                // The payment screen's result returns to onActivityResult, which accepts only
                // REQ_CODE_BUY, so the two codes must stay equal.
                IapRequestHelper.startResolutionForResult(sdk.activity, status, Constants.REQ_CODE_BUY);
            }
            @Override
            public void onFail(Exception e) {
                // Only IapApiException carries a status code to pass on; any other exception
                // becomes -999.
                if(e instanceof IapApiException)
                {
                    int status_code = ((IapApiException)e).getStatusCode();
                    Utils.LogE("PurchaseProcessor.Purchase："+"createPurchaseIntent status code: "+status_code);
                    // 60051: product already owned, query owned purchases instead
                    if(status_code != 60051)
                    {
                        OnPurchaseFailed(status_code);
                    }
                    else
                    {
                        // Any owned item found in PURCHASED state is delivered through
                        // deliverProduct rather than reported as a failure.
                        queryPurchases(null);
                    }
                }
                else
                {
                    OnPurchaseFailed(-999);
                }
            }
        });

    }

    /**
     * Starts the owned-purchase scan from the first page by passing a null continuation token.
     */
    public void obtainOwnedPurchases()
    {
        queryPurchases(null);
    }

    /**
     * Returns false for any other request code so the host can route that result elsewhere.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Utils.LogD("PurchaseProcessor.onActivityResult："+"requestCode="+requestCode+", resultCode="+resultCode);
        // Any REQ_CODE_BUY result is claimed with true. Null data (the user backed out) is reported
        // as the generic failure -999.
        if (requestCode == Constants.REQ_CODE_BUY) {
            if (data != null) {
                // A fresh client is fetched from sdk.activity here; the field built in the
                // constructor is not used.
                PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(sdk.activity)
                        .parsePurchaseResultInfoFromIntent(data);
                int return_code = purchaseResultInfo.getReturnCode();
                Utils.LogD("PurchaseResultInfo："+return_code);
                // Return code 0 delivers the purchase carried in the intent. Codes -1, 1 and 60051
                // fall back to a full owned-purchase query. Any other code, including 60000, is
                // passed to OnPurchaseFailed unchanged.
                switch (return_code) {
                    case 0:
                        deliverProduct(purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature());
                        return true;
                    case -1:
                    case 1:
                    case 60051: {
                        queryPurchases(null);
                        return true;
                    }
                    case 60000: {
                        Utils.LogW("PurchaseProcessor.onActivityResult："+"Order has been canceled!");
                        OnPurchaseFailed(return_code);
                        return true;
                    }
                    default:
                        OnPurchaseFailed(return_code);
                        return true;
                }
            }
            // Reached only when data is null.
            OnPurchaseFailed(-999);
            return true;
        }
        return false;
    }

    /**
     * Fetches one page of owned purchases. Each later page is requested recursively with the token
     * that the previous page returned.
     */
    private void queryPurchases(String continuationToken)
    {
        IapRequestHelper.obtainOwnedPurchases(iapClient, 0,
                continuationToken, new IapApiCallback<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if(result == null)
                {
                    Utils.LogE("PurchaseProcessor.queryPurchases："+" result is null");
                    OnPurchaseFailed(-999);
                    return;
                }
                Utils.LogD(
                        "PurchaseProcessor.queryPurchases："+"obtainOwnedPurchases, success");
                // The two lists are paired by index, so signature i belongs to purchase data i.
                if(result.getInAppPurchaseDataList() != null)
                {
                    List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                    List<String> inAppSignature = result.getInAppSignature();
                    for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                        String inAppPurchaseData = inAppPurchaseDataList.get(i);
                        String inAppPurchaseDataSignature = inAppSignature.get(i);
                        deliverProduct(inAppPurchaseData, inAppPurchaseDataSignature);
                    }
                }
                else
                {
                    // A null data list is reported as -999, and the continuation check below still
                    // runs.
                    OnPurchaseFailed(-999);
                }
                // An empty or null token ends the scan. Otherwise the next page is requested, and
                // its items are delivered when it arrives.
                if (!TextUtils.isEmpty(result.getContinuationToken())) {
                    queryPurchases(result.getContinuationToken());
                }
            }

            @Override
            public void onFail(Exception e) {
                Utils.LogE("PurchaseProcessor.queryPurchases："+"obtainOwnedPurchases, " + "type=" + 0 + ", " + e.getMessage());
                // Errors from this query go to ExceptionHandle with the activity, not to
                // OnPurchaseFailed.
                ExceptionHandle.handle(sdk.activity, e);
            }
        });
    }

    /**
     * The signature is only logged here. Delivery is decided by the parsed purchase data alone.
     */
    private void deliverProduct(String inAppPurchaseData, String inAppDataSignature)
    {
        Utils.LogD("deliverProduct："+"inAppPurchaseDataSignature=" + inAppDataSignature);
        try
        {
            InAppPurchaseData realInAppPurchaseData = new InAppPurchaseData(inAppPurchaseData);
            int purchaseState = realInAppPurchaseData.getPurchaseState();
            // Items in any other state are skipped without a failure report.
            if(purchaseState != InAppPurchaseData.PurchaseState.PURCHASED)
            {
                return;
            }
            String purchaseToken = realInAppPurchaseData.getPurchaseToken();
            String productID = realInAppPurchaseData.getProductId();
            // The purchase token and product id are what the server is given to deliver the item.
            sdk.NotifyServerToDeliverProduct(purchaseToken,productID);
        } catch (JSONException e)
        {
            // Malformed purchase JSON is reported as -999.
            Utils.LogE("PurchaseProcessor.deliverProduct exception："+e.getMessage());
            OnPurchaseFailed(-999);
        }
    }

    /**
     * Sends every failure code from this class to the SDK through a single path.
     */
    private void OnPurchaseFailed(int errCode){ sdk.OnPurchaseFailed(errCode); }
}
