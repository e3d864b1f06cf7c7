package com.huawei.hms.support.account.result;

/** Stand-in for Huawei Mobile Services, which no registry here serves. */
public class AuthAccount {
}
