package com.galderex.ageofembattle.iap;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as the Play Store lists them. */
public class SkuDetails {
	private final String itemType;
	private final String json;
	private final String sku;
	private final String type;
	private final String price;
	private final String title;
	private final String description;

	public SkuDetails(String itemType, String json) throws JSONException {
		this.itemType = itemType;
		this.json = json;
		JSONObject o = new JSONObject(json);
		sku = o.optString("productId");
		type = o.optString("type");
		price = o.optString("price");
		title = o.optString("title");
		description = o.optString("description");
	}

	public String getItemType() { return itemType; }
	public String getSku() { return sku; }
	public String getType() { return type; }
	public String getPrice() { return price; }
	public String getTitle() { return title; }
	public String getDescription() { return description; }

	@Override
	public String toString() {
		return "SkuDetails: " + json;
	}
}
