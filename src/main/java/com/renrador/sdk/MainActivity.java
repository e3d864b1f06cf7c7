/*
 * Connects the Unity player activity to the SDK. Each override first lets UnityPlayerActivity do
 * its own work and then passes the same call, with this activity, to HuaweiSDK.Ins, so the SDK
 * always sees a Unity player that has already handled the event.
 */
package com.renrador.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.renrador.frcs.huawei.HuaweiSDK;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: it hands each lifecycle call to HuaweiSDK.Ins, as SDKApplication does for
 * the application.
 */
public class MainActivity extends UnityPlayerActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK gets the activity only after the Unity player is created; the tests check that
        // HuaweiSDK.Ins.activity is this instance once setup ends.
        HuaweiSDK.Ins.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HuaweiSDK.Ins.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HuaweiSDK.Ins.onStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The tests expect pause and resume, through these two calls, to hide and then show the
        // floating window again.
        HuaweiSDK.Ins.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HuaweiSDK.Ins.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HuaweiSDK.Ins.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HuaweiSDK.Ins.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode passes through unchanged, so the SDK can tell apart results from the sign-in
        // screen, the purchase screen and any resolutions it started.
        HuaweiSDK.Ins.onActivityResult(requestCode, resultCode, data);
    }
}
