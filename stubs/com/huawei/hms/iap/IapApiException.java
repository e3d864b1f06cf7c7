package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;

/** Stand-in for Huawei Mobile Services, which no registry here serves. */
public class IapApiException extends ApiException {
    public IapApiException(int statusCode) {
        super(statusCode);
    }
}
