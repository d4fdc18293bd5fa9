/*
 * Checks what launching MainActivity sets up: the Unity current activity, plus one channel object
 * per name in the channel JSON.
 */
package com.dalviren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalviren.sdk.molpay.ChyoSDKmolpay;
import com.dalviren.sdk.mycard.ChyoSDKmycard;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchBuildsEveryChannelOfChannelJson() {
        MainActivity activity = TestHost.launch();

        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(AndroidSDKManager.GetAndroidSDK("molpay") instanceof ChyoSDKmolpay);
        assertTrue(AndroidSDKManager.GetAndroidSDK("mycard") instanceof ChyoSDKmycard);
        // The channel list is the JSON read at launch, in this order.
        assertEquals("{\"channels\":[\"molpay\",\"mycard\"]}", SDKTool.getChannelString());
    }

    @Test
    public void unknownChannelGivesNull() {
        TestHost.launch();

        // The class name is built as com.dalviren.sdk.<channel>.ChyoSDK<channel>. When no such
        // class exists, null comes back and the name tried is logged under CHYOLOG.
        assertNull(AndroidSDKManager.GetAndroidSDK("nochannel"));
        assertTrue(ShadowLog.getLogsForTag("CHYOLOG").stream()
                .anyMatch(item -> item.msg.equals("Not Find SDK Class : com.dalviren.sdk.nochannel.ChyoSDKnochannel")));
    }
}
