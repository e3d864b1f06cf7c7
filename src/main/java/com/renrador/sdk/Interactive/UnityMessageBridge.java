package com.renrador.sdk.Interactive;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrador.sdk.Utils.Utils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * The only way between Unity and Java. Unity calls the SendMessageToAndroid methods with a key and
 * a value, and the listener registered for that key answers. Replies go to Unity as a JSON object
 * {"key": ..., "value": ...} sent to GAME_OBJECT's RECEIVE_METHOD.
 */
public class UnityMessageBridge {
    public static final UnityMessageBridge Instance = new UnityMessageBridge();

    static final String GAME_OBJECT = "UnityMessageBridge";
    static final String RECEIVE_METHOD = "OnMessageFromAndroid";

    // One listener for each key; a later SetListener for the same key replaces the earlier one.
    private final Map<String, IUnityMessageListener> listeners = new HashMap<>();

    public void SetListener(String key, IUnityMessageListener listener) {
        listeners.put(key, listener);
    }

    public void SendMessageToUnity(String key) {
        SendMessageToUnity(key, "");
    }

    public void SendMessageToUnity(String key, Object value) {
        SendMessageToUnity(key, JSON.toJSONString(value));
    }

    public void SendMessageToUnity(String key, String value) {
        JSONObject message = new JSONObject(true);
        message.put("key", key);
        message.put("value", value);
        UnityPlayer.UnitySendMessage(GAME_OBJECT, RECEIVE_METHOD, message.toJSONString());
    }

    public void SendMessageToAndroid(String key, String value) {
        IUnityMessageListener listener = GetListener(key);
        if (listener != null)
            listener.onUnityMessageVoid(key, value);
    }

    public int SendMessageToAndroidInt(String key, String value) {
        IUnityMessageListener listener = GetListener(key);
        return listener == null ? 0 : listener.onUnityMessageInt(key, value);
    }

    public boolean SendMessageToAndroidBoolean(String key, String value) {
        IUnityMessageListener listener = GetListener(key);
        return listener != null && listener.onUnityMessageBoolean(key, value);
    }

    public String SendMessageToAndroidString(String key, String value) {
        IUnityMessageListener listener = GetListener(key);
        return listener == null ? null : listener.onUnityMessageString(key, value);
    }

    private IUnityMessageListener GetListener(String key) {
        IUnityMessageListener listener = listeners.get(key);
        if (listener == null)
            Utils.LogW("No listener for Unity message: " + key);
        return listener;
    }
}
