// Stand-in for OpenIAB's SkuManager (org.onepf:openiab is not served here): maps the app's SKUs to
// each store's own SKUs.
package org.onepf.oms;

import java.util.HashMap;
import java.util.Map;

public class SkuManager {
    private static final SkuManager instance = new SkuManager();

    private final Map<String, Map<String, String>> storeSkus = new HashMap<String, Map<String, String>>();

    public static SkuManager getInstance() {
        return instance;
    }

    public SkuManager mapSku(String sku, String storeName, String storeSku) {
        Map<String, String> skus = storeSkus.get(storeName);
        if (skus == null) {
            skus = new HashMap<String, String>();
            storeSkus.put(storeName, skus);
        }
        skus.put(sku, storeSku);
        return this;
    }

    /** The store SKU mapped for this store, else the sku itself. */
    public String getStoreSku(String storeName, String sku) {
        Map<String, String> skus = storeSkus.get(storeName);
        String storeSku = skus == null ? null : skus.get(sku);
        return storeSku == null ? sku : storeSku;
    }
}
