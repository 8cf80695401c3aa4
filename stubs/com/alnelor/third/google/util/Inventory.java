// Stand-in for Google's in-app billing sample helper's Inventory: the user's owned purchases by sku.
// The billing stand-in always answers an empty inventory.
package com.alnelor.third.google.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
