/*
 * Walks the whole start in one run: launch, the channel list, a fired notification, an in-app
 * purchase and a channel payment. It prints each result and finally every message Unity got. The
 * steps mirror the tests, including idling the looper after each asynchronous call.
 */
package com.dalviren.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.branefen.unity3d.InAppConfig;
import cn.branefen.unity3d.InAppSdk;
import com.dalviren.pusher.MessageUtil;
import com.dalviren.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Android launches the app under Robolectric, then the calls a Unity game makes.
 * Prints what Unity receives. Run with the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        MainActivity activity = TestHost.launch();
        System.out.println("Launched " + activity.getClass().getName());

        System.out.println("SDKTool.getChannelString() = " + SDKTool.getChannelString());

        MessageUtil.addOnceAlarm(1, "Energy", "Your energy is full", activity.getPackageName(), 60000);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Only this alarm is scheduled, so the next one is this alarm; idling lets the receiver
        // post notification 1.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(1);
        System.out.println("Notification 1 shows: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));

        // Config is initialised before Init, the same order the in-app tests use. The paid switch
        // is off, so this Pay gets the unpaid answer.
        InAppConfig.init();
        InAppSdk.Init();
        ShadowLooper.idleMainLooper();
        InAppSdk.Pay(InAppConfig.diamond60, "order-1");
        ShadowLooper.idleMainLooper();

        // The channel payment needs the local server for its order; finally stops the server even
        // if no callback arrives.
        GameServer server = new GameServer(SDKTool.getCheckUrl());
        try {
            ChannelPayTest.pay("mycard");
            TestHost.awaitUnity("AndroidCallBack.PayCallBack");
            System.out.println("Payment page opened: " + shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            server.stop();
        }

        // Every Unity message in the log is printed, so callbacks from earlier steps show up here
        // too.
        for (String message : TestHost.unityMessages()) {
            System.out.println("Unity received: " + message);
        }
    }
}
