/*
 * Static helpers shared by the SDK code: log lines at three levels under one tag, short toasts,
 * and copying text to the clipboard.
 */
package com.renrador.sdk.Utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Utils {
    /**
     * Every log line from this class carries this tag, so filtering logcat by it shows only these
     * messages.
     */
    static final String TAG = "LOG_FRCS";

    public static void LogD(String message) {
        Log.d(TAG, message);
    }

    public static void LogW(String message) {
        Log.w(TAG, message);
    }

    public static void LogE(String message) {
        Log.e(TAG, message);
    }

    public static void ShowToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /** Returns whether the text was put on the clipboard. */
    public static boolean CopyTextToClipboard(Context context, String text) {
        // getSystemService can return null, in which case the method returns false instead of
        // throwing; true only means that setPrimaryClip was called.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null)
            return false;
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }
}
