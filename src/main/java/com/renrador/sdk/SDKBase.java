/*
 * Base SDK bridge that ties Android lifecycle callbacks to string-keyed messages exchanged with
 * Unity through UnityMessageBridge. OnApplicationCreate keeps the application and its context, and
 * onCreate keeps the activity and registers this object as listener for five keys. Incoming
 * messages are dispatched by key to the void or boolean handler, which act on the stored activity,
 * so onCreate must have run first. Permission requests arrive as a JSON array, are requested in
 * one batch, and the outcome goes back to Unity as a numeric code.
 */
package com.renrador.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.renrador.sdk.Defines.PermissionConfig;
import com.renrador.sdk.Interactive.IUnityMessageListener;
import com.renrador.sdk.Interactive.UnityMessageBridge;
import com.renrador.sdk.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SDKBase implements ISDK, IUnityMessageListener {

    public Application application;

    public Context context;

    /**
     * Set in onCreate and null until then, yet the message handlers dereference it.
     */
    public Activity activity;

    /**
     * Message keys shared with the Unity side: the five LISTEN_ keys are registered in onCreate,
     * and SEND_APPLY_PERMISSION_RESULT carries the permission result code back.
     */
    protected final String LISTEN_COPY_TO_CLIPBOARD = "CopyToClipboard"; // 复制到剪切板
    protected final String LISTEN_APPLY_PERMISSIONS = "ApplyPermissions"; // 申请权限
    protected final String LISTEN_GOTO_SETTING = "GotoSetting"; // 前往设置界面
    protected final String LISTEN_SHOW_SYSTEM_TIP = "ShowSystemTip"; // 显示系统提示
    protected final String LISTEN_EXIT_APP = "ExitAPP"; // 关闭应用
    protected final String SEND_APPLY_PERMISSION_RESULT = "ApplyPermissionResult"; // 申请权限结果

    @Override
    public void OnApplicationCreate(Application application) {
        this.application = application;
        this.context = application.getApplicationContext();
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;

        ListenMessageFromUnity(LISTEN_COPY_TO_CLIPBOARD);
        ListenMessageFromUnity(LISTEN_APPLY_PERMISSIONS);
        ListenMessageFromUnity(LISTEN_GOTO_SETTING);
        ListenMessageFromUnity(LISTEN_SHOW_SYSTEM_TIP);
        ListenMessageFromUnity(LISTEN_EXIT_APP);
    }

    /**
     * Left empty here; subclasses may override these lifecycle hooks.
     */
    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }



    @Override
    public void onUnityMessageVoid(String key, String value) {
        // Keys not listed fall through with no effect; CopyToClipboard is answered by
        // onUnityMessageBoolean instead, since it returns a success flag.
        switch (key) {
            case LISTEN_APPLY_PERMISSIONS:
                ApplyPermissions(value); break;
            case LISTEN_GOTO_SETTING:
                XXPermissions.startPermissionActivity(activity);
                break;
            case LISTEN_SHOW_SYSTEM_TIP:
                Utils.ShowToast(activity, value, Toast.LENGTH_SHORT); break;
            case LISTEN_EXIT_APP:
                // Finishes the activity, then System.exit(0) ends the whole process, so nothing
                // after this runs.
                activity.finish(); System.exit(0); break;
        }
    }

    @Override
    public int onUnityMessageInt(String key, String value) {
        // No int-returning keys here, so 0 is returned for any key.
        return 0;
    }

    @Override
    public boolean onUnityMessageBoolean(String key, String value) {
        switch (key) {
            case LISTEN_COPY_TO_CLIPBOARD:
                return Utils.CopyTextToClipboard(activity, value);
        }
        // Unhandled keys yield false.
        return false;
    }

    @Override
    public String onUnityMessageString(String key, String value) {
        // Returns null for every key; subclasses can supply string replies.
        return null;
    }

    /**
     * Parses a JSON array of PermissionConfig and reports one code: 0 when nothing is missing or
     * all are granted, 1 when all necessary ones are granted but not every one, 2 on a partial
     * grant missing a necessary one, 3 on denial missing a necessary one.
     */
    void ApplyPermissions(String jsonStr) {
        List<PermissionConfig> permissionConfigs = null;

        try {
            permissionConfigs = JSONObject.parseArray(jsonStr, PermissionConfig.class);
        }
        catch (Exception exception) {
            // A malformed string leaves permissionConfigs null, which reaches the final else and
            // reports 0 as if nothing were needed.
            Log.e("LOG_FRCS", exception.toString());
        }

        if (permissionConfigs != null && !permissionConfigs.isEmpty()) {
            List<String> permissionList = new ArrayList<>();
            List<String> necessaryPermissionList = new ArrayList<>();
            List<String> optionPermissionList = new ArrayList<>();

            for (PermissionConfig permissionConfig : permissionConfigs) {
                // Short names are expanded, e.g. "CAMERA" becomes "android.permission.CAMERA"; ids
                // already starting with "android." are kept.
                if (!permissionConfig.id.startsWith("android."))
                    permissionConfig.id = "android.permission." + permissionConfig.id;

                // Only permissions not yet granted go into the request, each also sorted into
                // necessary or optional by its flag.
                if (!XXPermissions.isGranted(activity, permissionConfig.id)) {
                    permissionList.add(permissionConfig.id);
                    if (permissionConfig.necessary)
                        necessaryPermissionList.add(permissionConfig.id);
                    else
                        optionPermissionList.add(permissionConfig.id);
                }
            }

            // Everything is already granted, so 0 is reported without showing any dialog.
            if (permissionList.isEmpty()) {
                OnApplyPermissionsResult(0);
            }
            else {
                XXPermissions.with(activity).permission(permissionList).unchecked().request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            OnApplyPermissionsResult(0);
                        }
                        else {
                            // Partial grant: the necessary list is rechecked against current state
                            // to choose between 1 and 2.
                            if (XXPermissions.isGranted(activity, necessaryPermissionList))
                                OnApplyPermissionsResult(1);
                            else
                                OnApplyPermissionsResult(2);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean neverAskAgain) {
                        // A denial still reports 1 if every necessary permission ended up granted,
                        // otherwise 3; neverAskAgain is not consulted.
                        if (XXPermissions.isGranted(activity, necessaryPermissionList))
                            OnApplyPermissionsResult(1);
                        else
                            OnApplyPermissionsResult(3);
                    }
                });
            }
        }
        else {
            OnApplyPermissionsResult(0);
        }
    }

    void OnApplyPermissionsResult(int result) {
        // The code travels as its decimal string, e.g. 2 becomes "2".
        SendMessageToUnity(SEND_APPLY_PERMISSION_RESULT, String.valueOf(result));
    }

    /**
     * Registers this object with the bridge for key, so messages under it reach the onUnityMessage
     * methods.
     */
    protected void ListenMessageFromUnity(String key) {
        UnityMessageBridge.Instance.SetListener(key, this);
    }

    /**
     * These overloads forward to the bridge with no value, a string, or an arbitrary object.
     */
    protected void SendMessageToUnity(String key) {
        UnityMessageBridge.Instance.SendMessageToUnity(key);
    }

    protected void SendMessageToUnity(String key, String value) {
        UnityMessageBridge.Instance.SendMessageToUnity(key, value);
    }

    protected void SendMessageToUnity(String key, Object value) {
        UnityMessageBridge.Instance.SendMessageToUnity(key, value);
    }
}
