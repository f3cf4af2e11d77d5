/*
 * Drives the billing entry points of PlaystrapPlugin against the Play Store host that AppHarness
 * installs, with one in-app product and one subscription. The tests check what each Lua handle
 * received, what was saved to Parse and which billing service calls were made. Every plugin call
 * is followed by settle, so background billing threads and main-looper listeners finish before the
 * asserts.
 */
package com.galderex.ageofembattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BillingTest extends AppHarness {
	@Before
	public void products() {
		// Added before every test, after the app has started, so the products are known by the
		// first query.
		playStore.addProduct("gem1", "inapp", "$0.99");
		playStore.addProduct("sub.month", "subs", "$4.99");
	}

	@Test
	public void skuPricesAnswerTheKnownSkus() throws Exception {
		// gem9 is no product, so only gem1 comes back to handle 11.
		PlaystrapPlugin.getGoogleSkuDetails("{\"gem1\":1,\"gem9\":1}", 11);
		settle();
		assertEquals(Arrays.asList("{\"gem1\":\"$0.99\"}"), lua(11));
	}

	@Test
	public void anUnpaidPurchaseIsSavedAsFailed() throws Exception {
		// Purchases are not allowed, so the flow ends as a user cancel (-1005), with placeholder
		// sku and order in the saved log and nothing sent to Lua.
		PlaystrapPlugin.pay("gem1", "0.99", "x", "y", 5);
		settle();
		String parse = log("ParseObject");
		assertTrue(parse.contains("saveInBackground PayLog {\"uid\":\"\",\"money\":\"0.99\",\"productId\":\"gem1\",\"action\":\"init\"}"));
		assertTrue(parse.contains("\"sku\":\"no-sku\",\"orderId\":\"no-order\",\"result\":\"IabResult: User canceled. (response: -1005)\",\"stateInfo\":\"PurchaseFailed\"}"));
		assertEquals(Collections.emptyList(), lua(5));
	}

	@Test
	public void aPaidPurchaseReachesLuaWholeAndIsConsumed() throws Exception {
		playStore.allowPurchases(true);
		PlaystrapPlugin.pay("gem1", "0.99", "x", "y", 5);
		settle();
		// The -1 limit keeps trailing empty fields, so told[4] exists and holds "".
		String[] told = lua(5).get(0).split("\\|", -1);
		assertEquals("gem1", told[0]);
		assertTrue(told[3].contains("\"orderId\":\"" + told[1] + "\""));
		assertTrue(told[3].contains("\"purchaseTime\":" + told[2]));
		assertEquals("", told[4]);
		String parse = log("ParseObject");
		assertTrue(parse.contains("\"stateInfo\":\"PurchaseFinished\""));
		assertTrue(parse.contains("\"orderId\":\"" + told[1] + "\",\"result\":\"IabResult: Successful consume of sku gem1 (response: 0)\",\"stateInfo\":\"ConsumeFinished\""));

		// A second purchase of the same SKU reaching Lua shows that the first one was consumed.
		PlaystrapPlugin.pay("gem1", "0.99", "x", "y", 6);
		settle();
		assertEquals(1, lua(6).size());
	}

	@Test
	public void anOwnedPurchaseIsConsumedBeforeTheNewFlow() throws Exception {
		playStore.addPurchase("gem1", "inapp");
		playStore.allowPurchases(true);
		PlaystrapPlugin.pay("gem1", "0.99", "x", "y", 5);
		settle();
		String store = log("PlayBillingService");
		// The owned purchase's consume must come before the buy intent in the service log.
		assertTrue(store.indexOf("consumePurchase token-1 -> 0") < store.indexOf("getBuyIntent gem1 inapp playstrap.com.aoe -> 0"));
		assertEquals(1, lua(5).size());
	}

	@Test
	public void aSubscriptionTakesItsOwnFlowAndItsStatusFollowsIt() throws Exception {
		PlaystrapPlugin.getSubStatus("u1", "sub.month", 7);
		settle();
		// Before any purchase the status field is 0.
		assertEquals(Arrays.asList("sub.month|0"), lua(7));

		playStore.allowPurchases(true);
		PlaystrapPlugin.pay("sub.month", "4.99", "x", "y", 8);
		settle();
		assertTrue(log("PlayBillingService").contains("getBuyIntent sub.month subs playstrap.com.aoe -> 0"));
		String purchaseTime = lua(8).get(0).split("\\|")[2];
		PlaystrapPlugin.getSubStatus("u1", "sub.month", 9);
		settle();
		// After the purchase the status is 1, followed by the purchase time that the purchase sent
		// to Lua.
		assertEquals(Arrays.asList("sub.month|1|" + purchaseTime), lua(9));
	}

	@Test
	public void withPaypalThePlayStoreIsBypassed() throws Exception {
		PackageInfo paypal = new PackageInfo();
		paypal.packageName = "com.paypal.android.p2pmobile";
		shadowOf(activity.getPackageManager()).installPackage(paypal);
		// A fresh activity is built after the wallet package is installed, so its onCreate sees
		// the wallet.
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		PlaystrapPlugin.pay("gem1", "0.99", "x", "y", 5);
		settle();
		assertTrue(log("PaypalBridge").contains("checkout 0.99 5 refused: unpaid"));
		// No getPurchases call means the Play Store flow never started.
		assertFalse(log("PlayBillingService").contains("getPurchases"));
		assertEquals(Collections.emptyList(), lua(5));
	}

	@Test
	public void aFailedQueryEndsEachFlowWithoutLua() throws Exception {
		// With the service unavailable, the queries fail with response 3; the pay and subscription
		// flows log their failure to Parse and never reach a buy intent or Lua.
		playStore.setAvailable(false);
		PlaystrapPlugin.getGoogleSkuDetails("{\"gem1\":1}", 11);
		settle();
		PlaystrapPlugin.pay("gem1", "0.99", "x", "y", 5);
		settle();
		PlaystrapPlugin.getSubStatus("u1", "sub.month", 7);
		settle();
		String parse = log("ParseObject");
		assertTrue(parse.contains("\"sku\":\"gem1\",\"orderId\":\"unknow\",\"result\":\"IabResult: Error refreshing inventory. (response: 3)\",\"stateInfo\":\"payQueryInventoryFailed\""));
		assertTrue(parse.contains("\"sku\":\"sub.month\",\"orderId\":\"unknow\",\"result\":\"IabResult: Error refreshing inventory. (response: 3)\",\"stateInfo\":\"subStatusQueryInventoryFailed\""));
		assertFalse(log("PlayBillingService").contains("getBuyIntent"));
		assertTrue(log("Cocos2dxLuaJavaBridge").indexOf("callLuaFunctionWithString") < 0);
	}

	@Test
	public void aSecondOperationIsRefusedWhileOneRuns() throws Exception {
		PlaystrapPlugin.getGoogleSkuDetails("{\"gem1\":1}", 11);
		// No settle between the two calls, so pay arrives while the query still holds the slot; it
		// is refused while the query still answers handle 11.
		PlaystrapPlugin.pay("gem1", "0.99", "x", "y", 5);
		settle();
		assertTrue(log("PlaystrapPlugin").contains("Error launching purchase flow. Another async operation in progress."));
		assertFalse(log("PlayBillingService").contains("getBuyIntent"));
		assertEquals(Arrays.asList("{\"gem1\":\"$0.99\"}"), lua(11));
	}
}
