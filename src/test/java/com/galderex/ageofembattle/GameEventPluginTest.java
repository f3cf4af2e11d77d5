/*
 * Checks the routing done by GameEventPlugin and PlaystrapPlugin: the wait dialog, Lua's log line,
 * the in-game web view, events passed on to the Facebook, Umeng and Firebase loggers, the JSON
 * records saved for Parse, JSON-to-map parsing, and guide and task events. Most tests first save
 * an account with uid u1, because several paths put that uid into what they send. Each test then
 * reads back per-tag logs or the last saved record of a kind.
 */
package com.galderex.ageofembattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProgressDialog;

public class GameEventPluginTest extends AppHarness {
	@Test
	public void waitScreenShowsOneDialogAtATimeAndLuaLogs() {
		PlaystrapPlugin.setWaitScreen(true);
		Dialog first = ShadowProgressDialog.getLatestDialog();
		// A second call while a dialog shows replaces it: the first is closed and only the newest
		// stays open until false closes it.
		PlaystrapPlugin.setWaitScreen(true);
		Dialog second = ShadowProgressDialog.getLatestDialog();
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		PlaystrapPlugin.setWaitScreen(false);
		assertFalse(second.isShowing());

		// android_log writes the text under the lua tag, one line per call.
		PlaystrapPlugin.android_log("battle won");
		assertEquals("battle won\n", log("lua"));
	}

	@Test
	public void openWebViewLoadsTheUrl() {
		GameEventPlugin.onOpenWebView("https://example.com/news");
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The web view is expected as the last child added to the activity's content view.
		WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
		assertEquals("https://example.com/news", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void eventsReachFacebookAsGivenAndUmengAndFirebaseWithTheUid() {
		PlaystrapPlugin.saveAccount(1, "u1", "", "");
		Map<String, String> fields = new HashMap<>();
		// The uid given by the caller is forged on purpose: Facebook gets the map as given, while
		// Umeng and Firebase get u1 from the saved account in its place.
		fields.put("uid", "forged");
		GameEventPlugin.onEventUpLoad("raid", fields);
		GameEventPlugin.onEvent("march", "army", "3");
		// An event with no fields still carries the uid for Firebase.
		GameEventPlugin.onEvent("idle");
		// The PlaystrapPlugin overloads add no uid: p1 goes out with an empty bundle and p3 with
		// k=v alone.
		PlaystrapPlugin.onEvent("p1");
		PlaystrapPlugin.onEvent("p3", "k", "v");
		// The stage is appended to AD_DISPLAY_COMPLETEDstage, so 3 gives the event name
		// AD_DISPLAY_COMPLETEDstage3.
		GameEventPlugin.adVideoStageLog("3");

		String facebook = log("AppEventsLogger"), firebase = log("FirebaseAnalytics");
		assertTrue(facebook.contains("logEvent raid Bundle[{uid=forged}]"));
		assertTrue(log("MobclickAgent").contains("onEvent raid {uid=u1}"));
		assertTrue(firebase.contains("logEvent raid Bundle[{uid=u1}]"));
		assertTrue(facebook.contains("logEvent march Bundle[{army=3}]"));
		// For march, Firebase's bundle puts the uid ahead of the given key, while Facebook's
		// bundle holds the key alone.
		assertTrue(firebase.contains("logEvent march Bundle[{uid=u1, army=3}]"));
		assertTrue(firebase.contains("logEvent idle Bundle[{uid=u1}]"));
		assertTrue(firebase.contains("logEvent p1 Bundle[{}]"));
		assertTrue(firebase.contains("logEvent p3 Bundle[{k=v}]"));
		assertTrue(firebase.contains("logEvent AD_DISPLAY_COMPLETEDstage3 Bundle[{}]"));
	}

	@Test
	public void parseUploadsCarryTheUidAndTheServerIdOnceTheGameGaveIt() throws Exception {
		PlaystrapPlugin.saveAccount(1, "u1", "", "");
		// setUserInfo has not been called yet, so the PlayerGrade record holds only uid and level,
		// with the level stored as the string 7.
		GameEventPlugin.setUserLevel(7);
		assertEquals("{\"uid\":\"u1\",\"level\":\"7\"}", saved("PlayerGrade").toString());

		// Gives the server id s9, which every record below except the chat report carries as sid.
		PlaystrapPlugin.setUserInfo("s9", "Kingdom", "1", "Arthur", "u1");
		Map<String, String> fields = new HashMap<>();
		fields.put("step", "2");
		// parseUpload nests the given fields under event, beside sid, uid and the event id, and
		// logs them to Facebook unchanged.
		GameEventPlugin.parseUpload("Quest", fields);
		assertEquals("{\"sid\":\"s9\",\"uid\":\"u1\",\"eventId\":\"Quest\",\"event\":{\"step\":\"2\"}}", saved("Event").toString());
		assertTrue(log("AppEventsLogger").contains("logEvent Quest Bundle[{step=2}]"));
		GameEventPlugin.giftPackagePush("open");
		assertEquals("{\"sid\":\"s9\",\"uid\":\"u1\",\"action\":\"open\"}", saved("GiftPackagePush").toString());
		// A null product id is stored as the text null rather than dropped.
		GameEventPlugin.payInitRecord(null, "0.99");
		assertEquals("null", saved("PayLog").getString("productId"));
		GameEventPlugin.buyUnionShop("c1", 10, 2, 80, 100);
		assertEquals("100", saved("UnionLog").getString("oldHonor"));
		GameEventPlugin.buyUnionShopGoods("c2", 5, 1, 15, 20);
		assertEquals("buyGoods", saved("UnionLog").getString("action"));
		// The level is appended to the Facebook event name, so 5 gives CastleGrade5, logged with
		// no bundle.
		GameEventPlugin.casterGradeLog(5);
		assertEquals("{\"sid\":\"s9\",\"uid\":\"u1\",\"level\":\"5\"}", saved("CastleGrade").toString());
		assertTrue(log("AppEventsLogger").contains("logEvent CastleGrade5\n"));
		// The nested text object is kept as a string inside content, and this record carries no
		// sid even though one was set above.
		GameEventPlugin.reportChat("{\"to\":\"u2\",\"text\":{\"line\":1}}");
		JSONObject report = saved("Report");
		assertEquals("{\"line\":1}", report.getJSONObject("content").getString("text"));
		assertFalse(report.has("sid"));
	}

	@Test
	public void toHashMapNeverFails() {
		// Values keep their JSON types in the map; truncated JSON and null both give an empty map
		// instead of an exception.
		assertEquals("{a=1, b=true}", GameEventPlugin.toHashMap("{\"a\":1,\"b\":true}").toString());
		assertTrue(GameEventPlugin.toHashMap("{\"a\":").isEmpty());
		assertTrue(GameEventPlugin.toHashMap(null).isEmpty());
	}

	@Test
	public void guideStepsAndTasksReachTheirAnalytics() {
		// Two sub-steps are finished, but FinishGuilde must occur exactly once, so only one of
		// these calls may log it.
		GameEventPlugin.finishSubStep(10, 2);
		GameEventPlugin.finishSubStep(9, 1);
		String facebook = log("AppEventsLogger");
		assertTrue(facebook.contains("logEvent GuideLog Bundle[{substep=2, step=10}]"));
		// Splitting on a name and subtracting one counts how often it occurs: one occurrence gives
		// two pieces, so 1.
		assertEquals(1, facebook.split("FinishGuilde").length - 1);

		// push becomes startLevel and finish becomes finishLevel in Umeng, while abandon only
		// reaches Firebase as quest_action.
		GameEventPlugin.taskLog("q1", "push");
		GameEventPlugin.taskLog("q2", "finish");
		GameEventPlugin.taskLog("q3", "abandon");
		UMengPlugin.startGuideLevel("g1");
		UMengPlugin.failGuideLevel("g1");
		UMengPlugin.finishGuideLevel("1000004");
		UMengPlugin.finishGuideLevel("1000005");
		assertEquals("startLevel q1\nfinishLevel q2\nstartLevel g1\nfailLevel g1\nfinishLevel 1000004\nfinishLevel 1000005\n", log("UMGameAgent"));
		assertTrue(log("FirebaseAnalytics").contains("logEvent quest_action Bundle[{questCode=q3, action=abandon}]"));
		// Across all these guide and task calls, the registration event is logged once.
		assertEquals(1, log("AppEventsLogger").split("fb_mobile_complete_registration").length - 1);
	}
}
