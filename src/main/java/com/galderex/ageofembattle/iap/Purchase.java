/*
 * Parses one purchase's JSON, keeping the JSON and signature unchanged. Absent fields become "" or
 * 0, because the opt getters are used. Only invalid JSON throws.
 */
package com.galderex.ageofembattle.iap;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the Play Store reports it: its JSON and signature are kept whole. */
public class Purchase {
	private final String itemType;
	private final String originalJson;
	private final String signature;
	private final String orderId;
	private final String sku;
	private final long purchaseTime;
	private final String token;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		orderId = o.optString("orderId");
		sku = o.optString("productId");
		purchaseTime = o.optLong("purchaseTime");
		// Reads "token" first and falls back to "purchaseToken". When both are absent the token is
		// "", which consumeAsync reports as IABHELPER_MISSING_TOKEN.
		token = o.optString("token", o.optString("purchaseToken"));
	}

	public String getItemType() { return itemType; }
	public String getOriginalJson() { return originalJson; }
	public String getSignature() { return signature; }
	public String getOrderId() { return orderId; }
	public String getSku() { return sku; }
	public long getPurchaseTime() { return purchaseTime; }
	public String getToken() { return token; }

	@Override
	public String toString() {
		return "Purchase(" + itemType + "): " + originalJson;
	}
}
