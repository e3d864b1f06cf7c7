package com.huawei.hms.support.account.request;

/** Stand-in for Huawei Mobile Services, which no registry here serves. */
public class AccountAuthParamsHelper {
    public AccountAuthParamsHelper() {
    }

    public AccountAuthParamsHelper(AccountAuthParams params) {
    }

    public AccountAuthParamsHelper setId() {
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams();
    }
}
