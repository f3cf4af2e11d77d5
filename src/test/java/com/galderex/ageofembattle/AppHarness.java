package com.galderex.ageofembattle;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.vending.PlayStoreHost;
import com.android.vending.billing.PlayBillingService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rewardedvideo.RewardedVideoAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Starts MainActivity with the Play Store installed, as the start does, and reads what the stand-ins logged. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected PlayBillingService playStore;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startApp() throws Exception {
		// Robolectric keeps static fields between tests: a new install starts from nothing.
		ReflectionHelpers.setStaticField(FirebaseInstanceId.class, "token", null);
		ReflectionHelpers.setStaticField(GoogleSignIn.class, "lastAccount", null);
		((Map<?, ?>) ReflectionHelpers.getStaticField(Cocos2dxLuaJavaBridge.class, "counts")).clear();
		for (String field : new String[] {"lastAccountAction", "ACCOUNT_USER_ID", "ACCOUNT_GOOGLE_ID", "ACCOUNT_GOOGLE_EMAIL", "ACCOUNT_FACEBOOK_ID"}) {
			ReflectionHelpers.setStaticField(PlaystrapPlugin.class, field, "");
		}
		ReflectionHelpers.setStaticField(PlaystrapPlugin.class, "mGoogleAccountRequestCode", PlaystrapPlugin.RC_NONE);
		GameHelper.gameServerSid = "";
		RewardedVideoAd.setFill(false);
		if (withPlayStore()) {
			playStore = PlayStoreHost.install(RuntimeEnvironment.getApplication());
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		settle();
	}

	protected boolean withPlayStore() {
		return true;
	}

	/** Runs the main looper until the app, its billing threads and the Play Store have nothing left to do. */
	protected void settle() throws InterruptedException {
		for (int quiet = 0; quiet < 5; Thread.sleep(5)) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle()
					|| (playStore != null && PlayStoreHost.answerPurchase(activity, playStore));
			shadowOf(Looper.getMainLooper()).idle();
			quiet = busy ? 0 : quiet + 1;
		}
	}

	/** What Lua's function handle received, in order. */
	protected static List<String> lua(int handle) {
		List<String> values = new ArrayList<>();
		String prefix = "callLuaFunctionWithString " + handle + " ";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			if (item.msg.startsWith(prefix)) {
				values.add(item.msg.substring(prefix.length()));
			}
		}
		return values;
	}

	/** Everything logged under the tag, a line each. */
	protected static String log(String tag) {
		StringBuilder lines = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.append(item.msg).append('\n');
		}
		return lines.toString();
	}

	/** The fields of the last object of that class saved to Parse. */
	protected static JSONObject saved(String parseClass) throws JSONException {
		String prefix = "saveInBackground " + parseClass + " ", json = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ParseObject")) {
			json = item.msg.startsWith(prefix) ? item.msg.substring(prefix.length()) : json;
		}
		return new JSONObject(json);
	}

	/** The host answers the activity that the app last started for a result; extras are key, value pairs. */
	protected ShadowActivity.IntentForResult answer(int resultCode, String... extras) throws InterruptedException {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Intent data = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			data.putExtra(extras[i], extras[i + 1]);
		}
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
		settle();
		return started;
	}
}
