package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Stand-in for Huawei Mobile Services, which no registry here serves. Its static fields are the service's answers, which only a test sets (and resets). */
public class JosApps {
    /** The status code that the next init fails with; null: it succeeds. */
    public static Integer nextInitFailure;
    /** The callback that the last init was given: onExit() is the service saying play time ran out. */
    public static AntiAddictionCallback antiAddictionCallback;
    /** What checkAppUpdate answers; null: an answer without update info. */
    public static Intent updateInfo;

    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient();
    }
}
