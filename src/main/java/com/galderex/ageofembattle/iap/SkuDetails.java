/*
 * Parses a product's details JSON, keeping the raw text for toString and reading productId and
 * price; absent fields become empty strings.
 */
package com.galderex.ageofembattle.iap;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as the Play Store lists them. */
public class SkuDetails {
	private final String json;
	private final String sku;
	private final String price;

	public SkuDetails(String json) throws JSONException {
		this.json = json;
		JSONObject o = new JSONObject(json);
		sku = o.optString("productId");
		price = o.optString("price");
	}

	public String getSku() { return sku; }
	public String getPrice() { return price; }

	@Override
	public String toString() {
		return "SkuDetails: " + json;
	}
}
