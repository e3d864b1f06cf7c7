package com.renrador.frcs.huawei.purchase;

import android.app.Activity;
import android.widget.Toast;

import com.huawei.hms.iap.IapApiException;
import com.renrador.sdk.Utils.Utils;

/**
 * Reports an IAP failure that has no Unity reply: it is logged, and an IapApiException's status
 * code is shown to the player.
 */
public class ExceptionHandle {
    public static void handle(Activity activity, Exception e) {
        Utils.LogE("ExceptionHandle：" + e);
        if (e instanceof IapApiException) {
            Utils.ShowToast(activity, "status code: " + ((IapApiException) e).getStatusCode(), Toast.LENGTH_SHORT);
        }
    }
}
