package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Huawei Mobile Services, which no registry here serves: reads productId, purchaseToken and purchaseState from a purchase's JSON. */
public class InAppPurchaseData {
    public interface PurchaseState {
        int PURCHASED = 0;
    }

    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;

    public InAppPurchaseData(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        productId = data.getString("productId");
        purchaseToken = data.getString("purchaseToken");
        purchaseState = data.getInt("purchaseState");
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
