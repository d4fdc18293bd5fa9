/*
 * Sends a WeChat pay reply through the WeChat SDK's own sender and starts the entry activity with
 * the intent it produced. Checks that the error code is passed to Unity and that the activity
 * finishes.
 */
package com.dalviren.tank.cna.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.dalviren.sdk.MainActivity;
import com.dalviren.sdk.TestHost;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** WeChat's pay reply, sent with the WeChat SDK's own sender, opens WXPayEntryActivity. */
    private static WXPayEntryActivity replyFromWeChat(MainActivity game, int errCode) {
        // The reply is packed into a bundle as the SDK does and addressed to WXPayEntryActivity in
        // the game's package. send starts it, and the started intent is captured to build the
        // activity.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(game, args);
        Intent opened = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(WXPayEntryActivity.class, opened).setup().get();
    }

    @Test
    public void payResultReachesUnityAndTheActivityFinishes() throws Exception {
        MainActivity game = TestHost.launch();
        // Success and two error codes all take the same path.
        for (int errCode : new int[] {0, -1, -2}) {
            WXPayEntryActivity entry = replyFromWeChat(game, errCode);

            assertTrue(entry.isFinishing());
            assertEquals("SDKCallBack.PayWeChatCallBack " + errCode,
                    TestHost.unityMessages().get(TestHost.unityMessages().size() - 1));
        }
        // There is one message per reply and no others, so launching and sending add nothing for
        // Unity.
        assertEquals(3, TestHost.unityMessages().size());
    }
}
