package com.huawei.hms.analytics;

/** Stand-in for Huawei Mobile Services, which no registry here serves: keeps whether logging was enabled. */
public class HiAnalyticsTools {
    static boolean logEnabled;

    public static void enableLog() {
        logEnabled = true;
    }
}
