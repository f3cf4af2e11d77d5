/*
 * Holds product details and purchases in two maps keyed by SKU. IabHelper fills them through the
 * package-private add methods during a query, and the game reads them by SKU afterwards.
 */
package com.galderex.ageofembattle.iap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Owned purchases and product details, by SKU, as one inventory query found them. */
public class Inventory {
	private final Map<String, SkuDetails> details = new HashMap<>();
	private final Map<String, Purchase> purchases = new HashMap<>();

	public SkuDetails getSkuDetails(String sku) { return details.get(sku); }
	public Purchase getPurchase(String sku) { return purchases.get(sku); }
	public boolean hasPurchase(String sku) { return purchases.containsKey(sku); }

	void addSkuDetails(SkuDetails d) { details.put(d.getSku(), d); }
	/**
	 * A later purchase with the same SKU replaces the earlier one.
	 */
	void addPurchase(Purchase p) { purchases.put(p.getSku(), p); }

	/**
	 * Lists owned SKUs of one type in the maps' iteration order.
	 */
	List<String> getOwnedSkus(String itemType) {
		List<String> skus = new ArrayList<>();
		for (Purchase p : purchases.values()) {
			if (p.getItemType().equals(itemType)) skus.add(p.getSku());
		}
		return skus;
	}
}
