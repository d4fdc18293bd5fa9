/*
 * Bridges Unity to in-app billing through OpenIAB on the current Unity activity. Unity calls the
 * static Init, Pay, Consume and queryInventory entry points, and Init and Pay post their work to
 * the main thread. initSdk builds an OpenIabHelper from InAppConfig.STORE_KEYS_MAP and starts
 * setup. On success it reports the init result to Unity and queries the inventory. Owned purchases
 * found by that query, and each new successful purchase, are sent to Unity as Pay callbacks
 * carrying JSON, then consumed. OwenPurchaseList holds a purchase until its consumption succeeds,
 * and setupDone gates Buy on the setup outcome.
 */
package cn.branefen.unity3d;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.SkuManager;
import org.onepf.oms.appstore.AmazonAppstore;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

public class InAppSdk {
    /**
     * Lazily created on the first getInstance call and shared by all the static entry points.
     */
    private static InAppSdk instance = null;
    public OpenIabHelper mHelper;
    private static final String TAG = "OPENIAB_TAG";
    /**
     * Three states: null while setup has not finished, false after setup failed, true once setup
     * succeeded and the inventory query was started.
     */
    private Boolean setupDone;
    boolean mIsPremium = false;

    //////////////打印消息弹框
    private boolean NeedDialog = false;

    public static InAppSdk getInstance() {
        if (instance == null) {
            instance = new InAppSdk();
        }
        return instance;
    }

    // Listener 接受产品数据
    private IabHelper.QueryInventoryFinishedListener
            mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after each inventory query. On success every owned SKU is reported to Unity with
        // code 0, its payload goes out as "orderId" and its price as "0", and then it is consumed.
        // A failed query only calls complain, so Unity gets no Pay callback for it.
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            } else {
                Log.d(TAG, "Query inventory was successful.");
                // Replaces the list instead of clearing it, so entries from earlier purchases that
                // were still waiting for consumption are no longer tracked here.
                OwenPurchaseList = new ArrayList();

                List<String> skus = inventory.getAllOwnedSkus();
                for (String sku : skus) {
                    Purchase purchase = inventory.getPurchase(sku);
                    String P = purchase.getOriginalJson();
                    String signature = purchase.getSignature();
                    String playLoad = purchase.getDeveloperPayload();

                    // Added before consumption so that ConsumeFinish can find it and the consume
                    // listener can remove it once consumption succeeds.
                    OwenPurchaseList.add(inventory.getPurchase(sku));
                    try {
                        JSONObject jobj = new JSONObject();
                        jobj.put("purchase", P);
                        jobj.put("signature", signature);
                        jobj.put("orderId", playLoad);
                        jobj.put("store", mHelper.getConnectedAppstoreName());
                        jobj.put("price", "0");
                        // Channel 4 with code 0 marks a delivered purchase. This is the same shape
                        // the purchase listener sends, so Unity handles restored and fresh
                        // purchases alike.
                        Unity3DCallback.doPayCallback(4, 0, jobj.toString());

                    } catch (Throwable t) {
                        t.printStackTrace();
                        Log.e(TAG, t.getMessage(), t);
                    }
                    // Consumption starts only when verifyDeveloperPayload accepts the purchase.
                    // Otherwise the purchase stays in OwenPurchaseList and is still owned in the
                    // store.
                    if (purchase != null && verifyDeveloperPayload(purchase)) {//verify
                        mHelper.consumeAsync(inventory.getPurchase(sku), mConsumeFinishedListener);
                    }
                }
                setWaitScreen(false);
            }
        }
    };
    //////////////////////////////
    List<Purchase> OwenPurchaseList = new ArrayList<Purchase>();
    /**
     * Request code passed to launchPurchaseFlow to identify this purchase flow's activity result.
     */
    static final int RC_REQUEST = 10001;
    ///////////////////////////////////////////////////////////////////////////////
    //Listener 付款完成
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A failed purchase reaches Unity as code 1 with the IabResult text as data, instead
            // of a JSON object.
            if (result.isFailure()) {                //支付失败
                complain("Error purchasing: " + result);
                setWaitScreen(false);
                Unity3DCallback.doPayCallback(4, 1,  result.toString());
                return;
            } else if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            } else {
                OwenPurchaseList.add(purchase);
                Log.d(TAG, "Purchase successful.");
                try {

                    // Maps the purchase's SKU back to the store SKU; the value is used only in the
                    // log line.
                    String sku = SkuManager.getInstance().getStoreSku(mHelper.getConnectedAppstoreName(), purchase.getSku());
                    Log.d(TAG, "Sku=" + sku + " getOriginalJson=" + purchase.getOriginalJson());

                    String P = purchase.getOriginalJson();
                    String signature = purchase.getSignature();
                    String playLoad = purchase.getDeveloperPayload();

                    JSONObject jobj = new JSONObject();
                    jobj.put("purchase", P);
                    jobj.put("signature", signature);
                    // The developer payload is the orderId that Buy passed to launchPurchaseFlow.
                    // For example, Pay(diamond300, "A1") produces a callback whose orderId is
                    // "A1".
                    jobj.put("orderId", playLoad);
                    jobj.put("store", mHelper.getConnectedAppstoreName());
                    jobj.put("price", "0");
                    Unity3DCallback.doPayCallback(4, 0, jobj.toString());

                } catch (Throwable t) {
                    t.printStackTrace();
                    Log.e(TAG, t.getMessage(), t);
                }
                // Sits outside the try, so consumption starts even when building or sending the
                // JSON threw.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };
    ///////////////////////////////////////////////////////////////////////////////////
    //Listener 付款后消耗
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                // Removal uses Purchase equality. On failure the purchase stays listed, so a later
                // Consume call can try again.
                OwenPurchaseList.remove(purchase);
            } else {
                complain("Error while consuming: " + result);
            }
            setWaitScreen(false);
        }
    };
    /////////////////////////////////////////////////////////////////////////////////////
    protected void initSdk() {
        // Rebuilds the helper only when setup has not succeeded, so calling Init again after a
        // failure retries, and calling it after success does nothing.
        if (setupDone == null || setupDone == false) {
            Log.d(TAG, "Creating IAB helper.");

            OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder()
                    .setStoreSearchStrategy(2)
                    .setVerifyMode(2)
                    .addStoreKeys(InAppConfig.STORE_KEYS_MAP);
            mHelper = new OpenIabHelper(UnityPlayer.currentActivity, builder.build());
            OpenIabHelper.enableDebugLogging(true);

            Log.d(TAG, "Starting setup.");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {

                    Log.d(TAG, "Setup finished.");

                    if (!result.isSuccess()) {
                        setupDone = false;
                        complain("Problem setting up in-app billing: " + result);
                        Unity3DCallback.doInitResultCallback(4, 1,"init failed:"+result);
                        return;
                    }
                    Unity3DCallback.doInitResultCallback(4, 0,"init ok:"+result);
                    // The inventory query starts before setupDone turns true. Both happen in this
                    // callback, so Buy is still refused until this line has run.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                    setupDone = true;
                }
            });
        }
    }

    /**
     * The orderId travels as the developer payload and returns in the Pay callback's "orderId"
     * field. Calls made before setup finishes, or after it fails, only reach complain.
     */
    public void Buy(String sku,String orderId) {
        if (setupDone == null) {
            complain("Billing Setup is not completed yet");
        } else if (!setupDone) {
            complain("Billing Setup failed");
        } else {
            setWaitScreen(true);
            Log.d(TAG, "Buy Sku" + sku);
            mHelper.launchPurchaseFlow(UnityPlayer.currentActivity, sku, RC_REQUEST, mPurchaseFinishedListener,orderId);
        }
    }
    //////////////////////////////////////////////


    public static void Consume(String productID) {
        InAppSdk.getInstance().ConsumeFinish(productID);
    }

    /**
     * Consumes every tracked purchase whose store SKU equals productID, including duplicates.
     * Entries leave the list only in mConsumeFinishedListener, not here.
     */
    public void ConsumeFinish(String productID) {
        for (int i = 0; i < OwenPurchaseList.size(); i++) {

            String sku = SkuManager.getInstance().getStoreSku(mHelper.getConnectedAppstoreName(), OwenPurchaseList.get(i).getSku());
            if (sku.equals(productID)) {
                Log.d(TAG, "ConsumeFinish");
                mHelper.consumeAsync(OwenPurchaseList.get(i), mConsumeFinishedListener);
            }
        }
    }

    /**
     * Catches and logs any exception so that a call from Unity never throws back into the caller.
     */
    public static void queryInventory() {
        try {
            InAppSdk.getInstance().DoQueryInventory();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        Log.d(TAG, "queryInventory");
    }

    public void DoQueryInventory() {
        try {

            // Before initSdk creates mHelper this call throws, and the catch below logs it.
            mHelper.queryInventoryAsync(mGotInventoryListener);

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        Log.d(TAG, "queryInventory");
    }

    //////////////////////////////////////////////////////////////////////
    ///////Verify
    //////////////
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();

        try{
            String purchase = p.getOriginalJson();
            String signature = p.getSignature();
            JSONObject jobj = new JSONObject();
            jobj.put("purchase", purchase);
            jobj.put("signature", signature);
        }catch(Throwable t){
            t.printStackTrace();
            Log.e(TAG, t.getMessage(), t);
        }


        // The inventory listener uses this result to decide whether to consume, and the purchase
        // listener to decide whether to report and consume.
        return true;
    }

    void setWaitScreen(boolean set) {
    }

    void complain(String message) {
        // NeedDialog starts false and this class never sets it, so by default messages are neither
        // logged nor shown.
        if (NeedDialog) {
            Log.e(TAG, "**** TrivialDrive Error: " + message);
            if (AmazonAppstore.hasAmazonClasses()) {
                Toast.makeText(UnityPlayer.currentActivity, "Welcome back, Driver!", Toast.LENGTH_SHORT).show();
            } else {
                alert(message);
            }
        }
    }

    void alert(String message) {
        // Builds a dialog on the current Unity activity whose single OK button just dismisses it.
        AlertDialog.Builder bld = new AlertDialog.Builder(UnityPlayer.currentActivity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Posts to the main looper so that Buy and launchPurchaseFlow run on the UI thread whatever
     * thread Unity calls from. It returns before the purchase starts, and the result arrives later
     * through Unity3DCallback.
     */
    public static void Pay(final String sku,final String ordelId) {

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Buy calling");
                InAppSdk.getInstance().Buy(sku,ordelId);
                Log.d(TAG, "Buy called");
            }
        });
    }


    /**
     * Defers initSdk to the main thread. The init result reaches Unity asynchronously as an
     * InitSDK callback.
     */
    public static void Init() {

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                InAppSdk.getInstance().initSdk();
            }
        });


    }
}
