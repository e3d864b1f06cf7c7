/*
 * Drives the whole SDK through Unity's entry points. Each test builds MainActivity with
 * Robolectric, sends keys through UnityMessageBridge, and reads the replies from the log lines
 * tagged Unity by parsing their key/value JSON. Shared state is reset around every test: the
 * Before method clears HuaweiSDK.Ins's init flag and purchase processor before building the
 * activity. The After method clears the static fields of JosApps, Games and Iap that tests set to
 * steer the outcomes of init, sign-in and purchases. Screens started for a result are answered
 * through Robolectric's activity shadow, and process exits are caught by a temporary
 * SecurityManager.
 */
package com.renrador.frcs.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.renrador.frcs.huawei.purchase.Constants;
import com.renrador.sdk.Interactive.UnityMessageBridge;
import com.renrador.sdk.MainActivity;
import com.renrador.sdk.SDKApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs as the program does: Robolectric builds MainActivity, and Unity's calls go through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiSDKTest {
    /**
     * The purchase request as Unity sends it; its productID gem matches the purchase data that
     * purchaseDeliversPurchasedItem feeds back.
     */
    static final String ORDER = "{\"productID\":\"gem\",\"extInfo\":\"x\"}";
    static final UnityMessageBridge BRIDGE = UnityMessageBridge.Instance;

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        // HuaweiSDK.Ins is one instance that outlives each test, so its flag and processor must be
        // cleared before the activity is built, or one test's InitSDK or Purchase would carry into
        // the next.
        HuaweiSDK.Ins.initialized = false;
        HuaweiSDK.Ins.purchaseProcessor = null;
        // setup runs create, start and resume, so HuaweiSDK already holds the activity and has
        // shown the floating window once before any test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void resetStandIns() {
        // These fields are static and so shared by every test; a failure code or owned purchase
        // left behind would change the outcome of whichever test runs next.
        JosApps.nextInitFailure = null;
        JosApps.updateInfo = null;
        Games.signedInPlayer = null;
        Iap.purchaseIntentFailure = null;
        Iap.OWNED_PURCHASES.clear();
    }

    /**
     * Collects the value of each message sent to Unity under key, in order; the text before the
     * first '{' of each Unity log line is skipped so that only the JSON object is parsed. Example:
     * a message {"key":"SDKInitialize","value":"0"} adds "0" to sent("SDKInitialize").
     */
    static List<String> sent(String key) {
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            JSONObject message = JSON.parseObject(item.msg.substring(item.msg.indexOf('{')));
            if (key.equals(message.getString("key")))
                values.add(message.getString("value"));
        }
        return values;
    }

    /**
     * Returns the raw messages logged under tag; the floating window, update dialog and analytics
     * checks read their results this way.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    /**
     * Builds purchase data whose token is t_ plus the product id, so a delivery of gem shows up as
     * t_gem|gem. In these tests, state 0 is the state expected to be delivered and state 1 the one
     * expected to be skipped.
     */
    static String purchase(String productId, int state) {
        return "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"t_" + productId + "\",\"purchaseState\":" + state + "}";
    }

    /**
     * Thrown in place of a real exit, so that the status given to System.exit can be checked and
     * the test JVM keeps running.
     */
    static class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    /**
     * Runs run under a SecurityManager that allows everything except exit, which it turns into
     * Exit. The manager is removed in finally so that later tests are not affected. If run returns
     * without exiting, fail throws, so the return after it is never reached.
     */
    static int exitStatus(Runnable run) {
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission check stops the manager from refusing Robolectric's own
            // work or the setSecurityManager(null) call in finally.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            run.run();
            fail("the process did not end");
            return -1;
        } catch (Exit exit) {
            return exit.status;
        } finally {
            System.setSecurityManager(null);
        }
    }

    /**
     * Takes the next screen the activity started for a result, checks that it was started under
     * requestCode, and answers it with RESULT_OK and data, which reaches
     * MainActivity.onActivityResult and from there HuaweiSDK.
     */
    void receiveResult(int requestCode, Intent data) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void startHandsLifecycleToHuaweiSDK() {
        // Checks that the manifest's application is SDKApplication and that it handed itself to
        // HuaweiSDK before the activity did.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SDKApplication);
        assertSame(RuntimeEnvironment.getApplication(), HuaweiSDK.Ins.application);
        assertSame(activity, HuaweiSDK.Ins.activity);
        // setup already showed the window once; pause hides it and resume shows it again, giving
        // three entries in that order.
        controller.pause().resume();
        assertEquals(Arrays.asList("showFloatWindow", "hideFloatWindow", "showFloatWindow"), logs("Buoy"));
    }

    @Test
    public void initSDKRepliesZeroThenOne() {
        // The test expects 0 for the first successful InitSDK and 1 for the repeat.
        BRIDGE.SendMessageToAndroid("InitSDK", null);
        BRIDGE.SendMessageToAndroid("InitSDK", null);
        assertEquals(Arrays.asList("0", "1"), sent("SDKInitialize"));
    }

    @Test
    public void initFailureSendsCodeToastAndZeroButRetriesForHmsCore() {
        // Each init failure is expected to send its code as one SDKInitialize value, followed by
        // 0, and to show a toast. After 7401 initialized stays false, so InitSDK can be tried
        // again, while after 907135003 the test expects initialized to become true.
        JosApps.nextInitFailure = 7401;
        BRIDGE.SendMessageToAndroid("InitSDK", null);
        assertEquals("请同意华为联运游戏服务声明后继续", ShadowToast.getTextOfLatestToast());
        assertFalse(HuaweiSDK.Ins.initialized);
        JosApps.nextInitFailure = 907135003;
        BRIDGE.SendMessageToAndroid("InitSDK", null);
        assertEquals("请根据提示安装HMS Core后继续游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(HuaweiSDK.Ins.initialized);
        assertEquals(Arrays.asList("7401", "0", "907135003", "0"), sent("SDKInitialize"));
    }

    @Test
    public void updateInfoOpensDialogAndCancelledCompulsoryUpdateEndsProcess() {
        // An update intent that carries update info is expected to open one dialog, logged under
        // AppUpdate. initialized is then reset so the second InitSDK runs the update check again,
        // and an intent flagged compulsoryUpdateCancel is expected to end the process with status
        // 0.
        JosApps.updateInfo = new Intent().putExtra("updatesdk_update_info", new ApkUpgradeInfo());
        BRIDGE.SendMessageToAndroid("InitSDK", null);
        assertEquals(1, logs("AppUpdate").size());
        HuaweiSDK.Ins.initialized = false;
        JosApps.updateInfo = new Intent().putExtra("compulsoryUpdateCancel", true);
        assertEquals(0, exitStatus(() -> BRIDGE.SendMessageToAndroid("InitSDK", null)));
    }

    @Test
    public void playTimeRunOutDialogSendsQuitGame() {
        BRIDGE.SendMessageToAndroid("InitSDK", null);
        // Calling onExit on the anti-addiction callback is expected to raise a dialog; QuitGame is
        // checked only after the main looper is idled, so that work queued by the button click has
        // run.
        JosApps.antiAddictionCallback.onExit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("anti_addiction"), sent("QuitGame"));
    }

    @Test
    public void loginThroughSignInScreenSendsAccountInfo() {
        BRIDGE.SendMessageToAndroid("InitSDK", null);
        BRIDGE.SendMessageToAndroid("Login", null);
        // The signed-in player must be set before the sign-in result arrives, because handling
        // status 0 fetches the player; its three fields become the AccountInfo sent as
        // LoginSuccess.
        Games.signedInPlayer = new Player("token", "union", "open");
        receiveResult(HuaweiSDK.Ins.SIGN_IN_INTENT, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", "{\"status\":{\"statusCode\":0}}"));
        JSONObject account = JSON.parseObject(sent("LoginSuccess").get(0));
        assertEquals("token", account.getString("accessToken"));
        assertEquals("union", account.getString("unionID"));
        assertEquals("open", account.getString("openID"));
    }

    @Test
    public void loginFailures() {
        // Login before InitSDK is expected to send -1. The sign-in results that follow then give:
        // a cancelled result, a missing extra and an unparsable extra each -999, status 2012
        // passed through, and status 0 with no player 2002.
        BRIDGE.SendMessageToAndroid("Login", null);
        BRIDGE.SendMessageToAndroid("InitSDK", null);
        HuaweiSDK.Ins.onActivityResult(HuaweiSDK.Ins.SIGN_IN_INTENT, Activity.RESULT_CANCELED, null);
        HuaweiSDK.Ins.onActivityResult(HuaweiSDK.Ins.SIGN_IN_INTENT, Activity.RESULT_OK, new Intent());
        HuaweiSDK.Ins.onActivityResult(HuaweiSDK.Ins.SIGN_IN_INTENT, Activity.RESULT_OK, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", "{"));
        HuaweiSDK.Ins.onActivityResult(HuaweiSDK.Ins.SIGN_IN_INTENT, Activity.RESULT_OK, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", "{\"status\":{\"statusCode\":2012}}"));
        // Status 0 with no player: fetching the game player fails with the stand-in's 2002.
        HuaweiSDK.Ins.onActivityResult(HuaweiSDK.Ins.SIGN_IN_INTENT, Activity.RESULT_OK, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", "{\"status\":{\"statusCode\":0}}"));
        assertEquals(Arrays.asList("-1", "-999", "-999", "-999", "2012", "2002"), sent("LoginFailure"));
        // 7021 starts the sign-in again: silent sign-in fails with 2002 and the screen opens.
        HuaweiSDK.Ins.onActivityResult(HuaweiSDK.Ins.SIGN_IN_INTENT, Activity.RESULT_OK, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", "{\"status\":{\"statusCode\":7021}}"));
        assertEquals(HuaweiSDK.Ins.SIGN_IN_INTENT, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void purchaseDeliversPurchasedItem() {
        // A returnCode of 0 with purchase data in state 0 is expected to be delivered as
        // token|productId.
        BRIDGE.SendMessageToAndroid("Purchase", ORDER);
        receiveResult(Constants.REQ_CODE_BUY, new Intent().putExtra("returnCode", 0).putExtra("inAppPurchaseData", purchase("gem", 0)));
        assertEquals(Arrays.asList("t_gem|gem"), sent("Delivery"));
    }

    @Test
    public void purchaseScreenReturnCodes() {
        // With one owned purchase present, each of -1, 1 and 60051 is expected to deliver that
        // owned item, making three deliveries. A result with no returnCode is expected to fail
        // with 60000, and 60003 is passed on as a failure. returnCode 0 with data in state 1 is
        // expected to give neither a delivery nor a failure.
        Iap.OWNED_PURCHASES.add(purchase("owned", 0));
        BRIDGE.SendMessageToAndroid("Purchase", ORDER);
        for (int code : new int[] {-1, 1, 60051})
            HuaweiSDK.Ins.onActivityResult(Constants.REQ_CODE_BUY, Activity.RESULT_OK, new Intent().putExtra("returnCode", code));
        HuaweiSDK.Ins.onActivityResult(Constants.REQ_CODE_BUY, Activity.RESULT_OK, new Intent());
        HuaweiSDK.Ins.onActivityResult(Constants.REQ_CODE_BUY, Activity.RESULT_OK, new Intent().putExtra("returnCode", 60003));
        HuaweiSDK.Ins.onActivityResult(Constants.REQ_CODE_BUY, Activity.RESULT_OK, new Intent().putExtra("returnCode", 0).putExtra("inAppPurchaseData", purchase("gem", 1)));
        assertEquals(Arrays.asList("t_owned|owned", "t_owned|owned", "t_owned|owned"), sent("Delivery"));
        assertEquals(Arrays.asList("60000", "60003"), sent("PurchaseFailure"));
    }

    @Test
    public void purchaseIntentFailure() {
        Iap.OWNED_PURCHASES.add(purchase("owned", 0));
        // A purchase intent that fails with 60051 is expected to deliver the owned purchase
        // instead, while 60020 is passed on as a PurchaseFailure with no delivery.
        Iap.purchaseIntentFailure = 60051;
        BRIDGE.SendMessageToAndroid("Purchase", ORDER);
        Iap.purchaseIntentFailure = 60020;
        BRIDGE.SendMessageToAndroid("Purchase", ORDER);
        assertEquals(Arrays.asList("t_owned|owned"), sent("Delivery"));
        assertEquals(Arrays.asList("60020"), sent("PurchaseFailure"));
    }

    @Test
    public void checkPurchaseDeliversEveryPurchasedItemPageAfterPage() {
        // Of three owned purchases, b is in state 1, so only a and c are expected to be delivered,
        // in that order.
        Iap.OWNED_PURCHASES.addAll(Arrays.asList(purchase("a", 0), purchase("b", 1), purchase("c", 0)));
        BRIDGE.SendMessageToAndroid("CheckPurchase", null);
        assertEquals(Arrays.asList("t_a|a", "t_c|c"), sent("Delivery"));
    }

    /**
     * Answers the content query behind QueryTrackID with one row, using the first selection
     * argument as packageName and fixed values for the rest.
     */
    public static class AppGalleryProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The values 1, 2, 3 and track correspond, in this order, to enterAGTime,
            // installedTime, startDownloadingTime and trackID in PromoteAttibutions.
            MatrixCursor cursor = new MatrixCursor(new String[] {"packageName", "enterAGTime", "installedTime", "startDownloadingTime", "trackId"});
            cursor.addRow(new Object[] {selectionArgs[0], "1", "2", "3", "track"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void queryTrackIDSendsAttributionsAndOaid() {
        // Registering under this authority sends the resolver's queries for it to the
        // AppGalleryProvider above.
        ShadowContentResolver.registerProviderInternal("com.huawei.appmarket.commondata", new AppGalleryProvider());
        BRIDGE.SendMessageToAndroid("QueryTrackID", null);
        PromoteAttibutions data = JSON.parseObject(sent("TrackID").get(0), PromoteAttibutions.class);
        assertEquals(Arrays.asList("1", "2", "3", "track"), Arrays.asList(data.enterAGTime, data.installedTime, data.startDownloadingTime, data.trackID));
        // The provider has no oaid column, so the oaid comes from elsewhere and the test only
        // checks that it is not empty.
        assertFalse(data.oaid.isEmpty());
    }

    @Test
    public void reportEventSendsOneAnalyticsEvent() {
        // A ReportEvent value is an event name followed by key|value pairs, expected to be logged
        // as name key=value.
        BRIDGE.SendMessageToAndroid("ReportEvent", "level_up|level|5");
        assertEquals(Arrays.asList("level_up level=5"), logs("HiAnalytics"));
    }

    @Test
    public void reportEventDropsTrailingKeyAndTooFewParts() {
        // A trailing key with no value is dropped, and a value of only two parts, such as b|k,
        // sends no event at all.
        BRIDGE.SendMessageToAndroid("ReportEvent", "a|k1|v1|k2");
        BRIDGE.SendMessageToAndroid("ReportEvent", "b|k");
        assertEquals(Arrays.asList("a k1=v1"), logs("HiAnalytics"));
    }

    @Test
    public void copyToClipboard() {
        // CopyToClipboard answers through the boolean return, and the copied text is then read
        // back from the system clipboard.
        assertTrue(BRIDGE.SendMessageToAndroidBoolean("CopyToClipboard", "hello"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Answers the system's permission dialog: grants those given, denies the rest of the request. */
    void answerPermissions(String... granted) {
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request intent lists the permissions asked for; each one named in granted gets
        // PERMISSION_GRANTED and every other one PERMISSION_DENIED.
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++)
            results[i] = Arrays.asList(granted).contains(names[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Granting on the application too makes checkSelfPermission, which XXPermissions.isGranted
        // uses, agree with the dialog's answer; these grants last for the rest of the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        // The names and results travel in the extras that the permission request uses, so the
        // answer returns as a permissions result to the code that asked.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void applyPermissionsReportsResult() {
        // A single necessary CAMERA permission that is granted is expected to give result 0.
        BRIDGE.SendMessageToAndroid("ApplyPermissions", "[{\"id\":\"CAMERA\",\"necessary\":true}]");
        answerPermissions("android.permission.CAMERA");
        assertEquals(Arrays.asList("0"), sent("ApplyPermissionResult"));
    }

    @Test
    public void applyPermissionsRules() {
        // Short ids are expected to be widened with the android.permission. prefix and full ids
        // kept as they are, in config order.
        String configs = "[{\"id\":\"CAMERA\",\"necessary\":true},{\"id\":\"android.permission.RECORD_AUDIO\"},{\"id\":\"READ_CONTACTS\"}]";
        BRIDGE.SendMessageToAndroid("ApplyPermissions", configs);
        assertEquals(Arrays.asList("android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS"),
                Arrays.asList(shadowOf(activity).peekNextStartedActivityForResult().intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        answerPermissions();
        BRIDGE.SendMessageToAndroid("ApplyPermissions", configs);
        answerPermissions("android.permission.RECORD_AUDIO");
        BRIDGE.SendMessageToAndroid("ApplyPermissions", configs);
        answerPermissions("android.permission.CAMERA");
        // A partly granted request answers twice, because XXPermissions calls onGranted for the
        // granted part and onDenied for the rest. So the three rounds give 3, then 2 and 3, then 1
        // and 1.
        assertEquals(Arrays.asList("3", "2", "3", "1", "1"), sent("ApplyPermissionResult"));
    }

    @Test
    public void gotoSettingOpensAppPermissionSettings() {
        // GotoSetting is expected to open this app's details screen in system settings, with the
        // package URI that XXPermissions.startPermissionActivity builds.
        BRIDGE.SendMessageToAndroid("GotoSetting", null);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.renrador.frcs.huawei", settings.getDataString());
    }

    @Test
    public void showSystemTip() {
        BRIDGE.SendMessageToAndroid("ShowSystemTip", "hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitAppFinishesAndEndsProcess() {
        // ExitAPP is expected to exit with status 0 and to finish the activity; exitStatus catches
        // the exit so that isFinishing can still be checked.
        assertEquals(0, exitStatus(() -> BRIDGE.SendMessageToAndroid("ExitAPP", null)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownKeyAnswersNothing() {
        // For an unregistered key the bridge logs a warning and returns its defaults of 0, false
        // and null, and nothing is sent to Unity.
        BRIDGE.SendMessageToAndroid("Unknown", "x");
        assertEquals(0, BRIDGE.SendMessageToAndroidInt("Unknown", "x"));
        assertFalse(BRIDGE.SendMessageToAndroidBoolean("Unknown", "x"));
        assertNull(BRIDGE.SendMessageToAndroidString("Unknown", "x"));
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
    }
}
