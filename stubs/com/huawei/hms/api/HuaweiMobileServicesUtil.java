package com.huawei.hms.api;

import android.app.Application;

/** Stand-in for Huawei Mobile Services, which no registry here serves: keeps the application it is given. */
public class HuaweiMobileServicesUtil {
    static Application application;

    public static void setApplication(Application app) {
        application = app;
    }
}
