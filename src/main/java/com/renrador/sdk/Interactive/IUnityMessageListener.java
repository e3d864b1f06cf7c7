package com.renrador.sdk.Interactive;

/**
 * Receives what Unity sends under the keys it registered with UnityMessageBridge, one method for
 * each return type Unity asks for.
 */
public interface IUnityMessageListener {
    void onUnityMessageVoid(String key, String value);

    int onUnityMessageInt(String key, String value);

    boolean onUnityMessageBoolean(String key, String value);

    String onUnityMessageString(String key, String value);
}
