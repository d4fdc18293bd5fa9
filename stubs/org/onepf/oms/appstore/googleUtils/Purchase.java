// Stand-in for OpenIAB's Purchase (org.onepf:openiab is not served here): one paid purchase, its
// order JSON and a signature of that JSON.
package org.onepf.oms.appstore.googleUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one purchase's order JSON; its signature is a Base64 SHA-256 digest of that JSON, unlike
 * Google Play's RSA signature, which an app verifies with its public key.
 */
public class Purchase {
    private final String sku;
    private final String developerPayload;
    private final String originalJson;
    private final String signature;

    public Purchase(String sku, String storeSku, String orderId, String developerPayload, long purchaseTime) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        try {
            originalJson = new JSONObject()
                    .put("orderId", orderId)
                    .put("productId", storeSku)
                    .put("purchaseTime", purchaseTime)
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .toString();
            signature = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8)));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
