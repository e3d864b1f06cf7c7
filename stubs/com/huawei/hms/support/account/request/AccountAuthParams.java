package com.huawei.hms.support.account.request;

/** Stand-in for Huawei Mobile Services, which no registry here serves. */
public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams();
}
