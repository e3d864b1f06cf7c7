package com.renrador.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * The application and activity lifecycle calls that the host hands to an SDK.
 */
public interface ISDK {
    void OnApplicationCreate(Application application);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
