/*
 * Custom Application that forwards process start to the SDK singleton's OnApplicationCreate,
 * passing itself.
 */
package com.renrador.sdk;

import android.app.Application;

import com.renrador.frcs.huawei.HuaweiSDK;

public class SDKApplication extends Application
{
    @Override
    public void onCreate() {
        super.onCreate();
        HuaweiSDK.Ins.OnApplicationCreate(this);
    }
}
