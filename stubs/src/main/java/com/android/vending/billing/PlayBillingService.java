// Stand-in for the Play Store's in-app billing service (a billing service that can't be had): it answers unpaid.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlayBillingService extends IInAppBillingService.Stub {
	static final String TAG = "PlayBillingService";
	private final Context context;
	private final Map<String, String[]> products = new LinkedHashMap<>(); // sku -> {type, price}
	private final Map<String, String[]> owned = new LinkedHashMap<>(); // token -> {sku, type, json}
	private String[] pending; // {sku, type, payload}
	private boolean allow;
	private boolean available = true;
	private int count;

	public PlayBillingService(Context context) {
		this.context = context;
		attachInterface(this, DESCRIPTOR);
	}

	public synchronized void addProduct(String sku, String type, String price) {
		products.put(sku, new String[] {type, price});
	}

	public synchronized void addPurchase(String sku, String type) {
		own(sku, type, "");
	}

	public synchronized void allowPurchases(boolean allow) {
		this.allow = allow;
	}

	/** A test's own call: false plays a Play Store that can't serve billing now (no account signed in). */
	public synchronized void setAvailable(boolean available) {
		this.available = available;
	}

	private String own(String sku, String type, String payload) {
		count++;
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("orderId", "GPA.0000-" + count);
		p.put("packageName", context.getPackageName());
		p.put("productId", sku);
		p.put("purchaseTime", System.currentTimeMillis());
		p.put("purchaseState", 0);
		p.put("developerPayload", payload);
		p.put("purchaseToken", "token-" + count);
		String json = new JSONObject(p).toString();
		owned.put("token-" + count, new String[] {sku, type, json});
		return json;
	}

	private static Bundle answer(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		Log.i(TAG, "isBillingSupported " + apiVersion + " " + packageName + " " + type);
		// Ignores the API version and package name, both of which the Play Store checks.
		return available && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
		Log.i(TAG, "getSkuDetails " + type + " " + skus);
		ArrayList<String> list = new ArrayList<>();
		for (String sku : skus) {
			String[] p = products.get(sku);
			if (p == null || !p[0].equals(type)) continue;
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("productId", sku);
			d.put("type", type);
			d.put("price", p[1]);
			// Title and description are the sku itself, and price_amount_micros and
			// price_currency_code are missing, unlike Play's SKU details.
			d.put("title", sku);
			d.put("description", sku);
			list.add(new JSONObject(d).toString());
		}
		Bundle b = answer(available ? 0 : 3);
		b.putStringArrayList("DETAILS_LIST", list);
		return b;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		String[] p = products.get(sku);
		int code = p == null || !p[0].equals(type) ? 4 : 0;
		for (String[] o : owned.values()) {
			if (code == 0 && o[0].equals(sku)) code = 7;
		}
		Log.i(TAG, "getBuyIntent " + sku + " " + type + " " + developerPayload + " -> " + code);
		Bundle b = answer(code);
		if (code != 0) return b;
		pending = new String[] {sku, type, developerPayload};
		Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
				.putExtra("sku", sku).putExtra("type", type).putExtra("payload", developerPayload);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	/** The buy screen's answer to the pending purchase (null if none): RESPONSE_CODE 0 means RESULT_OK, else RESULT_CANCELED. */
	public synchronized Intent answerPurchase() {
		String[] p = pending;
		pending = null;
		if (p == null) return null;
		if (!allow) {
			Log.i(TAG, "purchase " + p[0] + " refused: unpaid");
			return new Intent().putExtra("RESPONSE_CODE", 1);
		}
		String json = own(p[0], p[1], p[2]);
		Log.i(TAG, "purchase " + p[0] + " paid: " + json);
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
				.putExtra("INAPP_DATA_SIGNATURE", "");
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), sigs = new ArrayList<>();
		for (String[] o : owned.values()) {
			if (!o[1].equals(type)) continue;
			skus.add(o[0]);
			data.add(o[2]);
			sigs.add("");
		}
		Log.i(TAG, "getPurchases " + type + " -> " + skus);
		Bundle b = answer(available ? 0 : 3);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
		return b;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		String[] o = owned.get(purchaseToken);
		// Only in-app items are consumed; a subscription stays owned (developer error).
		int code = o == null ? 8 : "subs".equals(o[1]) ? 5 : 0;
		if (code == 0) owned.remove(purchaseToken);
		Log.i(TAG, "consumePurchase " + purchaseToken + " -> " + code);
		return code;
	}
}
