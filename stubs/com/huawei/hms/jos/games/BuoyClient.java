package com.huawei.hms.jos.games;

import android.util.Log;

/** Stand-in for Huawei Mobile Services, which no registry here serves: the float window is only logged. */
public class BuoyClient {
    public void showFloatWindow() {
        Log.i("Buoy", "showFloatWindow");
    }

    public void hideFloatWindow() {
        Log.i("Buoy", "hideFloatWindow");
    }
}
