package com.huawei.hms.analytics;

import android.content.Context;

/** Stand-in for Huawei Mobile Services, which no registry here serves. */
public class HiAnalytics {
    public static HiAnalyticsInstance getInstance(Context context) {
        return new HiAnalyticsInstance();
    }
}
