/*
 * Tests the shared services of the channel base class through an anonymous subclass for mycard.
 * These are login checks against a local GameServer, the exit dialog built from the string JSON,
 * and product points from the point JSON. Results reach Unity as AndroidCallBack messages with a
 * stateType, which the helpers wait for.
 */
package com.dalviren.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalviren.sdk.SDKTool;
import com.dalviren.sdk.TestHost;
import com.dalviren.server.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChannelBaseTest {

    /** A channel class, the caller of the base services. */
    private final AndroidSDKBase channel = new AndroidSDKBase("mycard") { };

    /**
     * Waits for the LoginCallBack message and parses the JSON after its prefix.
     */
    private static JSONObject awaitLogin() throws Exception {
        String message = TestHost.awaitUnity("AndroidCallBack.LoginCallBack ");
        return new JSONObject(message.substring("AndroidCallBack.LoginCallBack ".length()));
    }

    @Test
    public void checkLoginAnswersWithTheServersAccount() throws Exception {
        TestHost.launch();
        GameServer server = new GameServer(SDKTool.getCheckUrl());
        try {
            // The login data is JSON holding the uid. The server answers with a token and an
            // account id of the form channel_gameName_uid, here mycard_1001_u-7, and the channel
            // keeps the login JSON.
            channel.CheckLogin("1001", "{\"uid\":\"u-7\"}");
            JSONObject login = awaitLogin();
            assertEquals(0, login.getInt("stateType"));
            assertEquals("u-7", login.getString("uid"));
            assertEquals("mycard_1001_u-7", login.getString("accountId"));
            assertTrue(login.getString("token").length() > 0);
            assertEquals("u-7", channel.getLoginCallbackJson().getString("uid"));

            // Clearing the log stops awaitLogin from returning the earlier success.
            ShadowLog.clear();
            // Login data that is not JSON answers stateType 2.
            channel.CheckLogin("1001", "not json");
            assertEquals(2, awaitLogin().getInt("stateType"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void exitDialogShowsStringJsonAndItsButtonsAnswerUnity() throws Exception {
        TestHost.launch();
        // The dialog's title, message and button labels come from the string JSON.
        channel.showNormalDialog();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("ゲーム終了", shadowOf(dialog).getTitle().toString());
        assertEquals("ゲームを終了しますか？", shadowOf(dialog).getMessage().toString());
        assertEquals("終了", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button answers ExitCallBack with stateType 0 and the negative one with 1;
        // idling lets the answer reach Unity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TestHost.awaitUnity("AndroidCallBack.ExitCallBack").startsWith("AndroidCallBack.ExitCallBack {\"stateType\":0"));

        ShadowLog.clear();
        channel.showNormalDialog();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("キャンセル", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TestHost.awaitUnity("AndroidCallBack.ExitCallBack").startsWith("AndroidCallBack.ExitCallBack {\"stateType\":1"));
    }

    @Test
    public void pointComesFromPointJson() {
        TestHost.launch();

        // Points are looked up by product id in the point JSON; an unknown id gives null.
        assertEquals("300", channel.GetPointByProductId("dims300"));
        assertNull(channel.GetPointByProductId("nosuchproduct"));
    }
}
