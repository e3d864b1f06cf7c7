package com.huawei.hms.jos;

/** Stand-in for Huawei Mobile Services, which no registry here serves. */
public interface AntiAddictionCallback {
    void onExit();
}
