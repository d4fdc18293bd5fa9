/*
 * Drives the in-app store bridge as Unity does and reads back the JSON callbacks it sends to Unity
 * through the log. Each test resets the singleton and config and calls Init so a store helper
 * exists. The helper's setTestAnswerPaid switch then makes purchases succeed. The main looper is
 * idled after every asynchronous call so store callbacks run before the assertions.
 */
package cn.branefen.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalviren.sdk.TestHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InAppSdkTest {
    private Activity activity;

    @Before
    public void start() {
        activity = TestHost.launch();
        // Clearing the static instance makes each test start with no store helper; otherwise a
        // helper from an earlier test would carry over.
        ReflectionHelpers.setStaticField(InAppSdk.class, "instance", null);
        InAppConfig.init();
    }

    /** The OnGameSdkCallback messages of one callbackType that Unity received. */
    private static List<JSONObject> callbacks(String callbackType) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String message : TestHost.unityMessages()) {
            // Every Unity message is taken to start with the OnGameSdkCallback prefix followed by
            // JSON; any other message would make the parse throw.
            JSONObject json = new JSONObject(message.substring("SDKCallBack.OnGameSdkCallback ".length()));
            if (json.getString("callbackType").equals(callbackType)) {
                found.add(json);
            }
        }
        return found;
    }

    /** Inits as Unity does, then gives the store helper. */
    private static OpenIabHelper init() {
        InAppSdk.Init();
        // Idling lets queued setup work and its InitSDK callback run before the helper is read.
        ShadowLooper.idleMainLooper();
        return InAppSdk.getInstance().mHelper;
    }

    private static List<String> owned(OpenIabHelper helper) {
        List<String> skus = new ArrayList<>();
        // The inventory listener fills the list only when the looper runs, which the next line
        // forces before returning.
        helper.queryInventoryAsync((result, inventory) -> skus.addAll(inventory.getAllOwnedSkus()));
        ShadowLooper.idleMainLooper();
        return skus;
    }

    @Test
    public void initReportsToUnity() throws Exception {
        init();

        JSONObject callback = callbacks("InitSDK").get(0);
        assertEquals(4, callback.getInt("SenJiaChannel"));
        assertEquals(0, callback.getInt("code"));
    }

    @Test
    public void unpaidPayAnswersCodeOne() throws Exception {
        init();
        InAppSdk.Pay(InAppConfig.diamond60, "order-1");
        ShadowLooper.idleMainLooper();

        // Without the paid switch the store answers the purchase as unpaid, and this reaches Unity
        // as a Pay callback with code 1.
        assertEquals(1, callbacks("Pay").get(0).getInt("code"));
    }

    @Test
    public void paidPayReportsThePurchaseThenConsumesIt() throws Exception {
        OpenIabHelper helper = init();
        // With the paid switch on, Pay reports code 0 with the order id, store, price, purchase
        // JSON and a signature.
        helper.setTestAnswerPaid(true);
        InAppSdk.Pay(InAppConfig.diamond60, "order-2");
        ShadowLooper.idleMainLooper();

        JSONObject callback = callbacks("Pay").get(0);
        assertEquals(0, callback.getInt("code"));
        JSONObject data = new JSONObject(callback.getString("data"));
        assertEquals("order-2", data.getString("orderId"));
        assertEquals(OpenIabHelper.NAME_GOOGLE, data.getString("store"));
        assertEquals("0", data.getString("price"));
        assertEquals(InAppConfig.diamond60, new JSONObject(data.getString("purchase")).getString("productId"));
        assertTrue(data.getString("signature").length() > 0);
        // An empty inventory afterwards shows the purchase was consumed after being reported.
        assertTrue(owned(helper).isEmpty());
    }

    @Test
    public void queryInventoryReportsOwnedPurchasesThenConsumesThem() throws Exception {
        OpenIabHelper helper = init();
        helper.setTestAnswerPaid(true);
        // Buying straight through the helper skips InAppSdk, so no Pay callback exists until
        // queryInventory finds the owned purchase, reports it under its order id and consumes it.
        helper.launchPurchaseFlow(activity, InAppConfig.gift60, 1, (result, purchase) -> { }, "order-3");
        ShadowLooper.idleMainLooper();

        InAppSdk.queryInventory();
        ShadowLooper.idleMainLooper();

        JSONObject callback = callbacks("Pay").get(0);
        assertEquals(0, callback.getInt("code"));
        assertEquals("order-3", new JSONObject(callback.getString("data")).getString("orderId"));
        assertTrue(owned(helper).isEmpty());
    }

    @Test
    public void consumeFindsThePurchaseByItsStoreSku() {
        OpenIabHelper helper = init();
        helper.setTestAnswerPaid(true);
        // The SDK's own purchase list is filled by the listener here, because this purchase
        // bypasses InAppSdk.Pay.
        List<org.onepf.oms.appstore.googleUtils.Purchase> listed = InAppSdk.getInstance().OwenPurchaseList;
        helper.launchPurchaseFlow(activity, InAppConfig.diamond980, 1, (result, purchase) -> listed.add(purchase), "order-4");
        ShadowLooper.idleMainLooper();

        // Consuming a different product leaves the purchase owned.
        InAppSdk.Consume(InAppConfig.diamond300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, owned(helper).size());

        // The store-side SKU string consumes the diamond980 purchase and also drops it from the
        // SDK's list.
        InAppSdk.Consume("com.dalviren.tank.jp.diamond980");
        ShadowLooper.idleMainLooper();
        assertTrue(owned(helper).isEmpty());
        assertTrue(listed.isEmpty());
    }

    @Test
    public void payBeforeInitReachesNoStore() throws Exception {
        // Without Init there is no helper, so Pay sends nothing to Unity and does not create a
        // helper.
        InAppSdk.Pay(InAppConfig.diamond60, "order-5");
        ShadowLooper.idleMainLooper();

        assertNull(InAppSdk.getInstance().mHelper);
        assertTrue(callbacks("Pay").isEmpty());
    }

    @Test
    public void loginResultKeepsItsCode() throws Exception {
        // The code given to LoginResultCallBack, here 3, reaches Unity unchanged.
        Unity3DCallback.LoginResultCallBack(3, "login failed");

        assertEquals(3, callbacks("Login").get(0).getInt("code"));
    }
}
