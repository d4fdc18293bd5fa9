// Stand-in for OpenIAB's Inventory (org.onepf:openiab is not served here): the purchases owned and
// not yet consumed, by SKU.
package org.onepf.oms.appstore.googleUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

    public List<String> getAllOwnedSkus() {
        return new ArrayList<String>(purchases.keySet());
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public void add(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /** Removes the purchase; false when it is not owned. */
    public boolean remove(Purchase purchase) {
        return purchases.remove(purchase.getSku(), purchase);
    }

    public Inventory copy() {
        Inventory copy = new Inventory();
        copy.purchases.putAll(purchases);
        return copy;
    }
}
