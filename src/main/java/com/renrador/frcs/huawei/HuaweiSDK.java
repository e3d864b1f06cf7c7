/*
 * Bridges a Unity game to Huawei Mobile Services. Unity sends named messages, and this singleton
 * dispatches them to SDK initialization, account login, in-app purchase, install attribution
 * lookup and analytics events; results go back to Unity as named messages. Activity lifecycle
 * hooks register the message names, create the analytics instance and show or hide the floating
 * game window. Initialization must succeed first, since it sets the initialized flag that login
 * checks. Purchases and purchase checks share one lazily created PurchaseProcessor, which also
 * receives activity results other than the sign-in request.
 */
package com.renrador.frcs.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.huawei.agconnect.common.network.AccessNetworkManager;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AccountAuthResult;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.renrador.frcs.huawei.purchase.PurchaseOrder;
import com.renrador.frcs.huawei.purchase.PurchaseProcessor;
import com.renrador.sdk.Interactive.UnityMessageBridge;
import com.renrador.sdk.SDKBase;
import com.renrador.sdk.Utils.Utils;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;

public class HuaweiSDK extends SDKBase {
    /**
     * Single shared instance; its state (initialized flag, processor, analytics instance) persists
     * across lifecycle callbacks and Unity messages.
     */
    public static final HuaweiSDK Ins = new HuaweiSDK();

    /**
     * Message names Unity sends in; each one is registered in onCreate and matched in
     * onUnityMessageVoid.
     */
    final String LISTEN_INIT_SDK = "InitSDK";
    final String LISTEN_LOGIN = "Login";
    final String LISTEN_PURCHASE = "Purchase";
    final String LISTEN_CHECK_PURCHASE = "CheckPurchase";
    final String LISTEN_QUERY_TRACKID = "QueryTrackID";
    final String LISTEN_REPORT_EVENT = "ReportEvent";

    /**
     * Message names sent back to Unity with a string or object payload.
     */
    final String SEND_QUIT_GAME ="QuitGame";
    final String SEND_SDK_INITIALIZE = "SDKInitialize";
    final String SEND_LOGIN_SUCCESS = "LoginSuccess";
    final String SEND_LOGIN_FAILURE = "LoginFailure";
    final String SEND_DELIVERY = "Delivery";
    final String SEND_PURCHASE_FAILURE = "PurchaseFailure";
    final String SEND_TRACKID = "TrackID";

    /**
     * Request code for the interactive sign-in activity; onActivityResult sends only this code to
     * the login handling and all other codes to the purchase processor.
     */
    final int SIGN_IN_INTENT = 8888;

    /**
     * Set in onCreate; ReportCustomEvent does nothing while it is null.
     */
    HiAnalyticsInstance analyticsIns;
    PurchaseProcessor purchaseProcessor;
    /**
     * Becomes true only in the init success callback and is never reset, so a later InitSDK
     * message answers "1" without initializing again.
     */
    boolean initialized = false;

    @Override
    public void OnApplicationCreate(Application app) {
        super.OnApplicationCreate(app);
        // Hands the Application to the HMS utility at process start, before any activity callback
        // uses HMS clients.
        HuaweiMobileServicesUtil.setApplication(app);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Registering these names lets onUnityMessageVoid receive the matching messages.
        ListenMessageFromUnity (LISTEN_INIT_SDK);
        ListenMessageFromUnity(LISTEN_LOGIN);
        ListenMessageFromUnity(LISTEN_PURCHASE);
        ListenMessageFromUnity(LISTEN_CHECK_PURCHASE);
        ListenMessageFromUnity(LISTEN_QUERY_TRACKID);
        ListenMessageFromUnity(LISTEN_REPORT_EVENT);

        HiAnalyticsTools.enableLog();
        analyticsIns = HiAnalytics.getInstance(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // The floating game window is hidden while paused and shown again in onResume; it is also
        // shown once after initialization succeeds.
        Games.getBuoyClient(activity).hideFloatWindow();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Games.getBuoyClient(activity).showFloatWindow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.LogD("MainActivity.onActivityResult：" + requestCode);
        // Failure codes on this path are -999 for a missing intent, an empty result or unparseable
        // JSON; otherwise they are the status code from the parsed result.
        if (SIGN_IN_INTENT == requestCode) {
            if (data == null) {
                Utils.LogE("signIn intent is null");
                OnLoginFailure(-999);
                return;
            }
            String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
            if (TextUtils.isEmpty(jsonSignInResult)) {
                Utils.LogE("SignIn result is empty");
                OnLoginFailure(-999);
                return;
            }
            try {
                AccountAuthResult signInResult = new AccountAuthResult().fromJson(jsonSignInResult);
                // Status 0 goes on to fetch the game player, 7021 restarts the silent sign-in
                // flow, and any other status is reported to Unity as the login failure code.
                if (0 == signInResult.getStatus().getStatusCode()) {
                    LoginGamePlayer();
                } else if (7021 == signInResult.getStatus().getStatusCode()) {
                    StartLoginProcess();
                } else {
                    OnLoginFailure(signInResult.getStatus().getStatusCode());
                }
            } catch (JSONException e) {
                Utils.LogE("Failed to convert json from signInResult.");
                OnLoginFailure(-999);
            }

        } else {
            // Any other request code goes to the purchase processor; a false return, or no
            // processor yet, means the code was not handled, and it is only logged.
            if (purchaseProcessor == null || !purchaseProcessor.onActivityResult(requestCode, resultCode, data))
                Utils.LogW("unknown requestCode in onActivityResult");
        }
    }

    @Override
    public void onUnityMessageVoid(String message, String param) {
        super.onUnityMessageVoid(message, param);

        // Dispatches by exact name after the base class has seen the message; names that match
        // none of these are ignored.
        if (message.equals(LISTEN_INIT_SDK))
            Initialize();
        else if (message.equals(LISTEN_LOGIN))
            StartLoginProcess();
        else if(message.equals(LISTEN_PURCHASE)){
            // The param is JSON for a PurchaseOrder; a null param, a null parse result or a parse
            // exception starts no purchase and sends nothing back to Unity.
            if(param!= null){
                try {
                    PurchaseOrder po = JSON.parseObject(param, PurchaseOrder.class);
                    if(po != null)
                        StartPurchaseProcess(po);
                }catch (Exception e){

                }
            }
        }else if(message.equals(LISTEN_CHECK_PURCHASE)){
            StartCheckingPurchaseProcess();
        }else if(message.equals(LISTEN_QUERY_TRACKID)){
            QueryTrackID();
        }else if(message.equals(LISTEN_REPORT_EVENT))
            ReportCustomEvent(param);
    }

    private void Initialize(){
        // Repeat calls after success reply "1" at once; the first successful call replies "0" from
        // its success callback.
        if (initialized) {
            SendMessageToUnity(SEND_SDK_INITIALIZE, "1" );
        } else {
            AccessNetworkManager.getInstance().setAccessNetwork(true);

            AccountAuthParams accountAuthParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
            // The anti-addiction callback fires when play time runs out and shows the
            // non-cancelable quit dialog.
            AppParams appParams = new AppParams(accountAuthParams, new AntiAddictionCallback() {
                @Override
                public void onExit() {
                    // The player has run out of allowed play time.
                    ShowTimeBeyondForceQuitDialog();
                }
            });
            JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
            appsClient.init(appParams).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Utils.LogD("Initialize Success");
                    // Set before the buoy is shown and the update check starts, so a Login message
                    // arriving after this point can proceed.
                    initialized = true;

                    Games.getBuoyClient(activity).showFloatWindow();
                    CheckAPPUpdate();

                    SendMessageToUnity( SEND_SDK_INITIALIZE, "0");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Only ApiException failures are handled, and any other exception sends
                    // nothing to Unity. Unity first receives the status code, then also "0" unless
                    // the code is 907135003.
                    if (e instanceof ApiException) {
                        boolean canQuit = true;
                        int statusCode = ((ApiException) e).getStatusCode();
                        Utils.LogE( "Initialize Failure, StatusCode = " + statusCode);
                        SendMessageToUnity( SEND_SDK_INITIALIZE, String.valueOf(statusCode));
                        if (statusCode == 7401) {
                            Utils.ShowToast( context, "请同意华为联运游戏服务声明后继续", Toast.LENGTH_LONG);
                        } else if (statusCode == 7002) {
                            Utils.ShowToast( context, "网络异常，请检查设备网络连接", Toast.LENGTH_LONG);

                        }else if(statusCode == 907135003){
                            // For 907135003, init starts again from inside the failure callback
                            // and the extra "0" is withheld; each further failure with that code
                            // repeats this.
                            Initialize();
                            canQuit = false;
                            Utils.ShowToast( context, "请根据提示安装HMS Core后继续游戏", Toast.LENGTH_LONG);
                        }

                        if(canQuit)
                            SendMessageToUnity( SEND_SDK_INITIALIZE, "0");
                    }
                }
            });
        }
    }

    private void StartLoginProcess() {
        if (!initialized){
            // -1 tells Unity that login was requested before initialization succeeded.
            OnLoginFailure(-1);
        } else {
            AccountAuthService mAccountAuthService = AccountAuthManager.getService(activity,
                    new AccountAuthParamsHelper().setId().createParams());
            // Silent sign-in needs no UI; on success it goes straight to fetching the game player.
            Task<AuthAccount> task = mAccountAuthService.silentSignIn();
            task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                @Override
                public void onSuccess(AuthAccount authAccount) {
                    LoginGamePlayer();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        Utils.LogE( "StartLoginProcess：result code = " + statusCode);
                        // 7021 restarts the whole silent flow, and 2002 launches the interactive
                        // sign-in activity, whose result returns through onActivityResult under
                        // SIGN_IN_INTENT. Other codes go to Unity as login failures, and
                        // non-ApiException failures report nothing.
                        if (statusCode == 7021) {
                            StartLoginProcess();
                        } else {
                            if (statusCode == 2002) {
                                Intent signInIntent = AccountAuthManager.getService(activity,
                                        new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                                                .createParams()).getSignInIntent();
                                activity.startActivityForResult(signInIntent, SIGN_IN_INTENT);
                            } else {
                                OnLoginFailure(statusCode);
                            }
                        }
                    }
                }
            });
        }
    }

    /** Get the HUAWEI account information of the player who logs in to the game. */
    void LoginGamePlayer() {
        // On success Unity gets LoginSuccess with the player's access token, union ID and open ID
        // in an AccountInfo. On an ApiException it gets LoginFailure with the status code, and any
        // other failure sends nothing.
        Games.getPlayersClient(activity).getGamePlayer()
                .addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        AccountInfo accountInfo = new AccountInfo();
                        accountInfo.accessToken = player.getAccessToken();
                        accountInfo.unionID = player.getUnionId();
                        accountInfo.openID = player.getOpenId();

                        SendMessageToUnity( SEND_LOGIN_SUCCESS, accountInfo);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            int statusCode = ((ApiException) e).getStatusCode();
                            String errorMessage = "statusCode:" + statusCode;
                            Utils.LogE("LoginGamePlayer failed, " + errorMessage);
                            OnLoginFailure(statusCode);
                        }
                    }
                });
    }

    /** Check for an app update and show the update dialog when one is available. */
    private void CheckAPPUpdate() {
        AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient(activity);

        CheckUpdateCallBack checkUpdateCallBack = new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    // The flag is read before the dialog is shown; when it is true, System.exit(0)
                    // ends the process right after the dialog call.
                    boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);

                    //Obtain the version information.
                    Serializable serializable = intent.getSerializableExtra("updatesdk_update_info");
                    // The dialog is shown only when the extra holds an ApkUpgradeInfo and context
                    // is set; the exit check below runs either way.
                    if (serializable instanceof ApkUpgradeInfo && context != null) {
                        ApkUpgradeInfo info = (ApkUpgradeInfo) serializable;
                        JosApps.getAppUpdateClient(context).showUpdateDialog(context,  info, false);
                    }

                    if(isExit)
                        System.exit(0);
                }
            }

            // The store-side callbacks are empty, so those outcomes are neither logged nor sent to
            // Unity.
            @Override
            public void onMarketInstallInfo(Intent intent) {
            }

            @Override
            public void onMarketStoreError(int responseCode) {
            }

            @Override
            public void onUpdateStoreError(int responseCode) {
            }
        };

        appUpdateClient.checkAppUpdate(activity,  checkUpdateCallBack);
    }

    /** show the dialog when the game time is beyond limits */
    private void ShowTimeBeyondForceQuitDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setTitle("提示");
        alertBuilder.setMessage("您今日已无游戏时长");
        alertBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SendMessageToUnity( SEND_QUIT_GAME, "anti_addiction");
            }
        });
        // The dialog is not cancelable, so the button is the only way out, and it sends QuitGame
        // with reason anti_addiction to Unity.
        alertBuilder.setCancelable(false);
        alertBuilder.show();
    }

    private void StartPurchaseProcess(PurchaseOrder purchaseOrder){
        // Lazily created and shared with StartCheckingPurchaseProcess and onActivityResult, so
        // whichever of the two purchase messages arrives first builds it.
        if(purchaseProcessor == null)
            purchaseProcessor = new PurchaseProcessor(this);
        purchaseProcessor.Purchase(purchaseOrder);
    }

    private void StartCheckingPurchaseProcess(){
        if(purchaseProcessor == null)
            purchaseProcessor = new PurchaseProcessor(this);
        // Asks the shared processor for already-owned purchases in answer to the CheckPurchase
        // message.
        purchaseProcessor.obtainOwnedPurchases();
    }

    public void NotifyServerToDeliverProduct(String orderID, String receiptString){
        // The payload is the order ID and receipt joined by "|"; for example, order A1 with
        // receipt R gives "A1|R".
        SendMessageToUnity(SEND_DELIVERY, orderID + "|" + receiptString);
    }

    public void OnPurchaseFailed(int code){
        // Public, and sent through the UnityMessageBridge singleton instead of the inherited
        // helper; the payload is the code as decimal text.
        UnityMessageBridge.Instance.SendMessageToUnity( SEND_PURCHASE_FAILURE, String.valueOf(code));
    }

    private void OnLoginFailure(int code){
        SendMessageToUnity( SEND_LOGIN_FAILURE, String.valueOf(code));
    }

    private void QueryTrackID(){
        Utils.LogD("Starting QueryTrackID");
        // Queries a content provider for this package's attribution row, passing the package name
        // as the only selection argument.
        Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
        ContentResolver contentResolver = activity.getContentResolver();
        String[] selectionArgs = {"com.renrador.frcs.huawei"};
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // Columns 1 to 4 are read, so at least five columns are required; with fewer, only
                // a warning is logged and Unity gets nothing.
                if(cursor.getColumnCount() > 4) { // AppGallery support
                    PromoteAttibutions data = new PromoteAttibutions();
                    data.enterAGTime = cursor.getString(1);
                    data.installedTime = cursor.getString(2);
                    data.startDownloadingTime = cursor.getString(3);
                    data.trackID = cursor.getString(4);

                    Utils.LogD("---------TrackID Fetched↓---------");
                    Utils.LogD("enterAGTime=" + data.enterAGTime);
                    Utils.LogD("installedTime=" + data.installedTime);
                    Utils.LogD("startDownloadingTime=" + data.startDownloadingTime);
                    Utils.LogD("trackID=" + data.trackID);
                    Utils.LogD("---------TrackID Fetched↑---------");

                    // The advertising ID is fetched and stored as oaid before TrackID is sent; if
                    // the info is null or the lookup throws IOException, Unity gets no TrackID
                    // message.
                    Thread idThread = new Thread() {
                        public void run() {
                            try {
                                // Obtain the advertising identifier information.
                                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                                if (info != null) {
                                    Utils.LogD( "isLimitAdTrackingEnabled = " + info.isLimitAdTrackingEnabled());
                                    Utils.LogD( "oaid = " + info.getId());

                                    data.oaid = info.getId();
                                    SendMessageToUnity(SEND_TRACKID, data);
                                }
                            } catch (IOException e) {
                                Utils.LogE("getAdvertisingIdInfo Exception: " + e.toString());
                            }
                        }
                    };
                    // run() executes the body on the current thread, so the lookup completes
                    // before the finally block closes the cursor.
                    idThread.run();
                }
                else
                    Utils.LogW("AppGallery not support");
            }
        } catch (Exception e) {
            // Any failure, including a missing provider, is only logged, and Unity gets nothing.
            Utils.LogE( "QueryTrackID Exception：" + e.getMessage());
        } finally {
            // Closed in finally whether or not the query or the ID lookup succeeded.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void ReportCustomEvent(String eventName) {
        // Skips when the analytics instance has not been created yet or the string is null or
        // empty.
        if (analyticsIns == null || TextUtils.isEmpty(eventName))
            return;

        // Format: eventName|key1|value1|key2|value2...
        String[] params = eventName.split("\\|");
        // Fewer than three parts, for example a bare "Start", gives no pair and no event.
        // "Level|id|3|mode|hard" reports Level with id=3 and mode=hard, while in "Level|id|3|mode"
        // the unpaired trailing key is dropped because the loop needs i + 1 in range.
        if(params.length >= 3){
            Bundle bundle = new Bundle();
            for(int i=1;i + 1<params.length;i+=2){
                bundle.putString(params[i], params[i + 1]);
            }
            analyticsIns.onEvent(params[0], bundle);
        }
    }
}
