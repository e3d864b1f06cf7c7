package com.renrador.sdk;

import com.renrador.sdk.Interactive.UnityMessageBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start: plays Unity's part. Robolectric starts the app as Android does (SDKApplication from
 * the manifest, then MainActivity); each line of the file named by -Dmessages is one call that
 * Unity makes, "void|int|boolean|string KEY [VALUE]". Prints what each call returned and every
 * message that reached Unity. Run it with
 * mvn -B -q test -Dtest=UnityHostExample -Dmessages=example/messages.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        UnityMessageBridge bridge = UnityMessageBridge.Instance;
        int seen = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
            String[] call = line.trim().split(" ", 3);
            if (call.length < 2)
                continue;
            String key = call[1];
            String value = call.length > 2 ? call[2] : null;
            Object returned = null;
            switch (call[0]) {
                case "void": bridge.SendMessageToAndroid(key, value); break;
                case "int": returned = bridge.SendMessageToAndroidInt(key, value); break;
                case "boolean": returned = bridge.SendMessageToAndroidBoolean(key, value); break;
                case "string": returned = bridge.SendMessageToAndroidString(key, value); break;
            }
            System.out.println("> " + line.trim() + (call[0].equals("void") ? "" : "  returned " + returned));
            List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
            for (; seen < unity.size(); seen++)
                System.out.println("  Unity got " + unity.get(seen).msg);
        }
    }
}
