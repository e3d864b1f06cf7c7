package com.huawei.hms.iap.entity;

/** Stand-in for Huawei Mobile Services, which no registry here serves. */
public class PurchaseIntentReq {
    private String productId;
    /**
     * priceType and developerPayload are never read in this stub; the real service uses both.
     */
    private int priceType;
    private String developerPayload;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
