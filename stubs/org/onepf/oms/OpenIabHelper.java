// Stand-in for OpenIAB's OpenIabHelper (org.onepf:openiab is not served here): a billing stand-in,
// not a store. It connects the Google store when the options hold its key, keeps the purchases made
// and not yet consumed, and answers every purchase flow UNPAID unless a test's own call has set it
// to answer paid. Results reach the listeners through the main looper, as the real helper's do.
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

/**
 * Answers each call at once, posts the result to the main looper, and keeps purchases only in this
 * helper's memory; the real helper asks the store for the inventory and gets a purchase's result
 * from the store's activity through handleActivityResult.
 */
public class OpenIabHelper {
    public static final String NAME_GOOGLE = "com.google.play";

    private static final String TAG = "OpenIabHelper";
    private static boolean debugLogging = false;

    private final Context context;
    private final Options options;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Inventory inventory = new Inventory();
    private String connectedStore;
    private boolean answerPaid = false;
    private int orderCount = 0;

    public OpenIabHelper(Context context, Options options) {
        this.context = context;
        this.options = options;
    }

    public static void enableDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }

    /** For tests only: makes later purchase flows answer paid. Nothing in the program calls it. */
    public void setTestAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public void startSetup(final IabHelper.OnIabSetupFinishedListener listener) {
        // Only a Google key connects a store; the real helper searches the available stores as the
        // options direct.
        connectedStore = options.storeKeys.containsKey(NAME_GOOGLE) ? NAME_GOOGLE : null;
        final IabResult result = connectedStore != null
                ? new IabResult(IabResult.OK, "Setup successful. Store: " + connectedStore)
                : new IabResult(IabResult.ERROR, "No suitable appstore was found");
        log("startSetup: " + result);
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    public String getConnectedAppstoreName() {
        return connectedStore;
    }

    public void queryInventoryAsync(final IabHelper.QueryInventoryFinishedListener listener) {
        final Inventory snapshot = inventory.copy();
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), snapshot);
            }
        });
    }

    /**
     * The activity and request code are only logged, and no store screen opens.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   final IabHelper.OnIabPurchaseFinishedListener listener, String payload) {
        final IabResult result;
        Purchase purchase = null;
        if (!answerPaid) {
            result = new IabResult(IabResult.USER_CANCELED, "User canceled. The purchase was not paid");
        } else {
            String storeSku = SkuManager.getInstance().getStoreSku(connectedStore, sku);
            String orderId = "GPA.stub-" + context.getPackageName() + "-" + (++orderCount);
            purchase = new Purchase(sku, storeSku, orderId, payload, System.currentTimeMillis());
            inventory.add(purchase);
            result = new IabResult(IabResult.OK, "Success");
        }
        log("launchPurchaseFlow sku=" + sku + " requestCode=" + requestCode + ": " + result);
        final Purchase answer = purchase;
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onIabPurchaseFinished(result, answer);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final IabHelper.OnConsumeFinishedListener listener) {
        final IabResult result = inventory.remove(purchase)
                ? new IabResult(IabResult.OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(IabResult.ERROR, "Item not owned: " + purchase.getSku());
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    private static void log(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    public static class Options {
        final Map<String, String> storeKeys;

        Options(Map<String, String> storeKeys) {
            this.storeKeys = storeKeys;
        }

        /** The stand-in has one store and verifies nothing, so strategy and verify mode change nothing. */
        public static class Builder {
            private final Map<String, String> storeKeys = new HashMap<String, String>();

            public Builder setStoreSearchStrategy(int storeSearchStrategy) {
                return this;
            }

            public Builder setVerifyMode(int verifyMode) {
                return this;
            }

            public Builder addStoreKeys(Map<String, String> keys) {
                storeKeys.putAll(keys);
                return this;
            }

            public Options build() {
                return new Options(new HashMap<String, String>(storeKeys));
            }
        }
    }
}
