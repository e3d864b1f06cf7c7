package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;

/** Stand-in for Huawei Mobile Services, which no registry here serves: an event is logged under tag "HiAnalytics" instead of being reported. */
public class HiAnalyticsInstance {
    public void onEvent(String eventId, Bundle params) {
        StringBuilder text = new StringBuilder(eventId);
        for (String key : params.keySet())
            text.append(' ').append(key).append('=').append(params.get(key));
        Log.i("HiAnalytics", text.toString());
    }
}
