/*
 * Checks the web payment flow of the mycard and molpay channels against a local GameServer at the
 * configured check URL. Pay is called as Unity would call it. The channel gets an order from the
 * server, answers Unity on PayCallBack and opens the payment page in a browser. Failing to start
 * the browser or to reach the server answers with stateType 2.
 */
package com.dalviren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalviren.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest {
    private MainActivity activity;
    private GameServer server;

    @Before
    public void start() throws Exception {
        activity = TestHost.launch();
        // The server is started on the check URL from config and stopped after each test.
        server = new GameServer(SDKTool.getCheckUrl());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** What a Unity game passes to Pay. */
    static void pay(String channel) {
        // Arguments follow interface order; the game name 1001 reappears in the page address.
        AndroidSDKManager.GetAndroidSDK(channel).Pay("1001", "player@mail", "uid-1", "cp-1", "TWD", "150", "dims300",
                "300 gems", "A bag of gems", "gem", "role-1", "Hero", "10", "s1", "Server 1", "{}");
    }

    @Test
    public void payOpensThePaymentPageOfTheNewOrder() throws Exception {
        for (String channel : new String[] {"mycard", "molpay"}) {
            // Clearing the log lets awaitUnity see only this channel's callback, not the previous
            // channel's.
            ShadowLog.clear();
            pay(channel);

            assertEquals("AndroidCallBack.PayCallBack {\"stateType\":0}", TestHost.awaitUnity("AndroidCallBack.PayCallBack"));
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            // The address is https, then the check host, then /pay/ and channel-gameName- followed
            // by more.
            assertTrue(page.getDataString().startsWith("https://" + SDKTool.getCheckUrl() + "/pay/" + channel + "-1001-"));
        }
    }

    @Test
    public void payWithoutABrowserFails() throws Exception {
        // Checking activities makes startActivity fail when nothing can handle the page, so
        // opening it reports stateType 2.
        shadowOf(activity.getApplication()).checkActivities(true);
        for (String channel : new String[] {"mycard", "molpay"}) {
            ShadowLog.clear();
            pay(channel);

            assertTrue(TestHost.awaitUnity("AndroidCallBack.PayCallBack").startsWith("AndroidCallBack.PayCallBack {\"stateType\":2"));
        }
    }

    @Test
    public void payWithoutServerFails() throws Exception {
        // With the server gone, fetching the order fails and Unity gets the error text shown.
        server.stop();
        pay("mycard");

        assertEquals("AndroidCallBack.PayCallBack {\"stateType\":2,\"error\":\"get chyoorder faild\"}",
                TestHost.awaitUnity("AndroidCallBack.PayCallBack"));
    }
}
