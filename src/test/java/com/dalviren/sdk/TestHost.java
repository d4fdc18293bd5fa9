package com.dalviren.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.alridex.tank.jp.R;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: starts the app as Android does and reads what Unity receives. */
public final class TestHost {

    /** Sets the app icon as the host would: Robolectric's PackageManager does not load it from the apk. */
    public static void setAppIcon() {
        Context context = RuntimeEnvironment.getApplication();
        // R.drawable.app_icon stands in for the icon that the apk would declare.
        shadowOf(context.getPackageManager()).setApplicationIcon(context.getPackageName(), context.getDrawable(R.drawable.app_icon));
    }

    /** Launches the launcher activity as Android does. */
    public static MainActivity launch() {
        // The icon is set before setup, so anything the launch posts finds it.
        setAppIcon();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Every "gameObject.method message" that Unity has received so far. */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        // Unity's messages are read back from the log under UnityPlayer.TAG, so ShadowLog.clear()
        // drops them too.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The first message to prefix that Unity receives within ten seconds, running the main looper meanwhile. */
    public static String awaitUnity(String prefix) throws InterruptedException {
        // 200 rounds of 50 ms give ten seconds. Real sleeps are needed while answers come from
        // other threads.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            for (String message : unityMessages()) {
                if (message.startsWith(prefix)) {
                    return message;
                }
            }
            Thread.sleep(50);
        }
        // The error lists every message received, to show what came instead.
        throw new AssertionError("Unity received no " + prefix + " in " + unityMessages());
    }
}
