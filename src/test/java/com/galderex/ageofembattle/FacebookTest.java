/*
 * Drives PlaystrapPlugin's Facebook calls the way Lua would and checks what comes back. For login
 * and account calls, the test supplies the opened screen's result through answer. It then reads
 * the strings given to the Lua handle, the wait dialog's state and the accountInfo preferences.
 * Sharing and game requests are checked through the lines their dialogs log.
 */
package com.galderex.ageofembattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowProgressDialog;

public class FacebookTest extends AppHarness {
	@Test
	public void facebookLoginTellsLuaTheUserIdAndACancelOnlyClosesTheWaitScreen() throws Exception {
		PlaystrapPlugin.thirdpartLogin("facebook", 3);
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		answer(Activity.RESULT_CANCELED);
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		// A cancel tells handle 3 nothing; only the wait dialog closes.
		assertEquals(Collections.emptyList(), lua(3));

		// loginBindFacebook takes no handle of its own, yet its login string lands on handle 3,
		// the handle thirdpartLogin was given above.
		PlaystrapPlugin.loginBindFacebook();
		assertEquals("com.facebook.LOGIN", answer(Activity.RESULT_OK, "userId", "fb1").intent.getAction());
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		// Only the Facebook slot is filled here: uid, googleId and email stay empty around the
		// device UUID and fb1.
		assertEquals(Arrays.asList("login||" + GameHelper.getDeviceUUID(activity) + "|||fb1|" + GameHelper.getInstallationId()), lua(3));
	}

	@Test
	public void bindAndSwitchAnswerTheUserIdAndUnbindAnswersEmpty() throws Exception {
		PlaystrapPlugin.bindFacebook(4);
		answer(Activity.RESULT_OK, "userId", "fb2");
		PlaystrapPlugin.switchFacebookAccount(5);
		answer(Activity.RESULT_OK, "userId", "fb3");
		assertEquals(Arrays.asList("fb2"), lua(4));
		assertEquals(Arrays.asList("fb3"), lua(5));

		// Sets up an account holding fb3 so the unbind below has a binding to remove; the unbind
		// answers its handle with an empty string.
		PlaystrapPlugin.saveAccount(1, "u1", "", "fb3");
		PlaystrapPlugin.removeBindFacebook("u1", "t", "fb3", 6);
		assertEquals(Arrays.asList(""), lua(6));
		assertTrue(log("LoginManager").contains("logOut"));
		assertFalse(activity.getSharedPreferences("accountInfo", Context.MODE_PRIVATE).contains("facebookId"));
	}

	@Test
	public void sharesAndGameRequestsShowTheirDialogs() {
		PlaystrapPlugin.share("https://example.com/castle");
		PlaystrapPlugin.share("", "pic", "name", "caption", "text");
		String shares = log("ShareDialog");
		assertTrue(shares.contains("show https://example.com/castle\n"));
		// An empty link is not shared as given: the game's Play Store page is shown in its place.
		assertTrue(shares.contains("show https://play.google.com/store/apps/details?id=com.galderex.ageofembattle.gp\n"));

		PlaystrapPlugin.request(1, "obj", "u2,u3", "Join my alliance");
		PlaystrapPlugin.getInvitableFriends();
		String requests = log("GameRequestDialog");
		assertTrue(requests.contains("Join my alliance"));
		// getInvitableFriends takes no arguments and shows a request with a fixed title and
		// message.
		assertTrue(requests.contains("show Ace of Empires Hello, I found a good game, play with me! null null\n"));
	}
}
