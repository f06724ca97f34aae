// Stand-in for the owned-items inventory (no billing service is rebuilt): it starts empty (unpaid);
// only a test's own call to addPurchase puts a purchase in it.
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

    private final Map<String, Purchase> purchases;

    Inventory() {
        synchronized (owned) {
            purchases = new HashMap<String, Purchase>(owned);
        }
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /** For tests only: the account now owns this purchase. */
    public static void addPurchase(Purchase purchase) {
        synchronized (owned) {
            owned.put(purchase.getSku(), purchase);
        }
    }

    /** For tests only: the account owns nothing again. */
    public static void clearPurchases() {
        synchronized (owned) {
            owned.clear();
        }
    }
}
