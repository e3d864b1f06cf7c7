package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.Collections;
import java.util.List;

/** Stand-in for Huawei Mobile Services, which no registry here serves: the purchase screen is an intent started for result; owned purchases come two a page. */
public class IapClient {
    public static final String ACTION_PURCHASE = "com.huawei.hms.iap.PURCHASE";
    static final int PAGE_SIZE = 2;

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (Iap.purchaseIntentFailure != null)
            return Task.forException(new IapApiException(Iap.purchaseIntentFailure));
        Intent screen = new Intent(ACTION_PURCHASE).putExtra("productId", req.getProductId());
        return Task.forResult(new PurchaseIntentResult(new Status(0, screen)));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> owned = Iap.OWNED_PURCHASES;
        // The token is the next start index here, unlike the real service's opaque token: five
        // purchases give pages with tokens null, "2" and "4".
        int start = req.getContinuationToken() == null ? 0 : Integer.parseInt(req.getContinuationToken());
        int end = Math.min(start + PAGE_SIZE, owned.size());
        List<String> page = owned.subList(start, end);
        String next = end < owned.size() ? String.valueOf(end) : null;
        // Each signature is an empty string in this stub, whereas the real service signs every
        // purchase.
        return Task.forResult(new OwnedPurchasesResult(page, Collections.nCopies(page.size(), ""), next));
    }

    /** Reads the purchase screen's extras; without returnCode the purchase was cancelled (60000). */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", 60000),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }
}
