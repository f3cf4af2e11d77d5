/*
 * Checks UMengPlugin's payment, item and game-event calls against the Umeng, Firebase, Facebook
 * and Parse records they produce. Payment stages are read from the last saved PayLog record. Item,
 * bonus and game events are compared as whole log strings, so both their order and their bundle
 * contents count.
 */
package com.galderex.ageofembattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class UMengPluginTest extends AppHarness {
	@Test
	public void paymentStagesAreSavedAsPayLogWithTheRoleAndThePurchaseData() throws Exception {
		// The fourth argument chooses the source, 1 giving the store name, and the role JSON's
		// coin is copied in. The last argument is split at bars into productId, orderId and
		// purchaseTime, here gem2, o9 and t5, over the sku given first.
		UMengPlugin.payStart(0.99f, "gem1", 100f, 1, "{\"role\":\"r1\",\"coin\":\"7\"}", "gem2|o9|t5|json");
		JSONObject open = saved("PayLog");
		assertEquals("open", open.getString("action"));
		assertEquals("App Store/Google Play", open.getString("source"));
		assertEquals("7", open.getString("coin"));
		assertEquals("gem2", open.getString("productId"));
		assertEquals("o9", open.getString("orderId"));
		assertEquals("t5", open.getString("purchaseTime"));

		// Code 8 gives paypal. With only three bar-separated fields, the purchase data is not
		// used: productId falls back to the sku argument, gem1, and no orderId is stored.
		UMengPlugin.pay(0.99f, "gem1", 100f, 8, "{}", "gem2|o9|t5");
		JSONObject finish = saved("PayLog");
		assertEquals("finish", finish.getString("action"));
		assertEquals("paypal", finish.getString("source"));
		assertEquals("gem1", finish.getString("productId"));
		assertFalse(finish.has("orderId"));
		// Neither the open nor the finish stage reaches Umeng.
		assertTrue(log("UMGameAgent").isEmpty());

		// Code 9 gives an empty source. This send stage is the one that logs a Umeng pay line
		// holding amount, coin and source code: 1.5, 100.0 and 9.
		UMengPlugin.paySendGift(1.5f, "gem1", 100f, 9, "{}", "");
		assertEquals("send", saved("PayLog").getString("action"));
		assertEquals("", saved("PayLog").getString("source"));
		assertEquals("pay 1.5 100.0 9\n", log("UMGameAgent"));
		assertTrue(log("FirebaseAnalytics").contains("setUserProperty user_type money"));
		assertTrue(log("AppEventsLogger").contains("logPurchase 1.5 USD"));
	}

	@Test
	public void itemsAndBonusesReachUmengAndTheBonusEvents() {
		UMengPlugin.pay(1f, "sword", 2, 0.5f, 1);
		UMengPlugin.buy("shield", 1, 30f, 2);
		UMengPlugin.use("potion", 3, 10f, 2);
		// Bonuses also reach Firebase. The amount form sends bonus_coin with trigger 6 read as
		// TaskReward and an empty uid, since no account is saved. The item form sends bonus_item
		// with an empty trigger for 9.
		UMengPlugin.bonus(50, 6);
		UMengPlugin.bonus("gem", 2, 0.5f, 9);
		assertEquals("pay 1.0 sword 2 0.5 1\nbuy shield 1 30.0\nuse potion 3 10.0\nbonus 50.0 6\nbonus gem 2 0.5 9\n", log("UMGameAgent"));
		assertEquals("logEvent bonus_coin Bundle[{trigger=TaskReward, uid=, coin=50}]\n"
				+ "logEvent bonus_item Bundle[{trigger=, id=gem, num=2, uid=, price=0.5}]\n", log("FirebaseAnalytics"));
		// These helpers map numeric codes to names, for example 3 to MonthCard and to unionpay.
		assertEquals("MonthCard", UMengPlugin.GetTrigger(3));
		assertEquals("unionpay", UMengPlugin.GetPaySource(3));
	}

	@Test
	public void gameEventsReachFirebase() throws Exception {
		// setCastleLevel reaches Umeng, Parse analytics, a saved CastleGrade record and Firebase's
		// level_up event.
		UMengPlugin.setCastleLevel(7);
		assertTrue(log("UMGameAgent").contains("setPlayerLevel 7"));
		assertTrue(log("ParseAnalytics").contains("trackEventInBackground Event {level=7}"));
		assertEquals("7", saved("CastleGrade").getString("level"));
		UMengPlugin.joinGroupEvent(3);
		UMengPlugin.receiveGoldEvent(5);
		UMengPlugin.consumeGoldEvent("tower", 4);
		// Of the three first-charge stages, open keeps its name, finish gains a 2 and close sends
		// no event at all.
		UMengPlugin.firstChargetEvent("open");
		UMengPlugin.firstChargetEvent("finish");
		UMengPlugin.firstChargetEvent("close");
		// The amount is divided by 100 for the event value, 199 giving 1.99, and the second
		// argument ends the event name.
		UMengPlugin.ecommercePurchaseEvent(199, 2);
		UMengPlugin.unlockAchievementEvent("a1");
		// An empty product id sends no event; only p1 produces fg_click.
		UMengPlugin.firstPackageIconTouchEvent("");
		UMengPlugin.firstPackageIconTouchEvent("p1");
		UMengPlugin.firstPackageFormTouchEvent("p2");
		// Of these two touches, only one event is expected, fg_sit_click1 for p3.
		UMengPlugin.firstPackageSitIconTouchEvent("p3", 1);
		UMengPlugin.firstPackageSitIconTouchEvent("p3", 3);
		UMengPlugin.firstPackageSitFormTouchEvent("p4", 2);
		UMengPlugin.touchSceneBuyOneSendOne("p5", 3);
		assertEquals("logEvent level_up Bundle[{level=7}]\n"
				+ "logEvent join_group Bundle[{group_id=3}]\n"
				+ "logEvent earn_virtual_currency Bundle[{virtual_currency_name=gold, value=5.0}]\n"
				+ "logEvent spend_virtual_currency Bundle[{item_name=tower, virtual_currency_name=gold, value=4.0}]\n"
				+ "logEvent first_charge_open Bundle[{}]\n"
				+ "logEvent first_charge_finish2 Bundle[{}]\n"
				+ "logEvent ecommerce_purchase_2 Bundle[{value=1.99}]\n"
				+ "logEvent unlock_achievement Bundle[{achievement_id=a1}]\n"
				+ "logEvent fg_click Bundle[{productId=p1}]\n"
				+ "logEvent fg_buy_click Bundle[{productId=p2}]\n"
				+ "logEvent fg_sit_click1 Bundle[{productId=p3}]\n"
				+ "logEvent fg_buy_sit_click2 Bundle[{productId=p4}]\n"
				+ "logEvent fg_buyDiscount_click3 Bundle[{productId=p5}]\n", log("FirebaseAnalytics"));
	}
}
