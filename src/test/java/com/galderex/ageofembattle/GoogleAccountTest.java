/*
 * Exercises Google account binding, switching and unbinding through PlaystrapPlugin. After each
 * call, settle runs the pending work. The test then answers the account picker opened for a result
 * with the chosen googleId and email. Finally it checks the request code, the string handed to the
 * Lua handle and the sign-in logs.
 */
package com.galderex.ageofembattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProgressDialog;

public class GoogleAccountTest extends AppHarness {
	@Test
	public void bindThenSwitchGoThroughConnectSignOutAndThePicker() throws Exception {
		PlaystrapPlugin.bindGoogle(4);
		settle();
		ShadowActivity.IntentForResult picker = answer(Activity.RESULT_OK, "googleId", "g1", "email", "g1@mail");
		// Bind and switch open the picker under different request codes, RC_BIND_IN here and
		// RC_SWITCH_IN below.
		assertEquals(PlaystrapPlugin.RC_BIND_IN, picker.requestCode);
		assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", picker.intent.getAction());
		// A bind reports googleId and email joined by a bar, while the switch below reports the id
		// alone.
		assertEquals(Arrays.asList("g1|g1@mail"), lua(4));
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());

		PlaystrapPlugin.switchGoogleAccount(5);
		settle();
		assertEquals(PlaystrapPlugin.RC_SWITCH_IN, answer(Activity.RESULT_OK, "googleId", "g2", "email", "g2@mail").requestCode);
		assertEquals(Arrays.asList("g2"), lua(5));
		// Across bind and switch, the client connects once but signs out twice, so each flow signs
		// out before picking.
		assertEquals(1, log("GoogleApiClient").split("connect").length - 1);
		assertEquals(2, log("GoogleSignInApi").split("signOut").length - 1);
	}

	@Test
	public void aBindWithNoAccountChosenTellsLuaNothing() throws Exception {
		PlaystrapPlugin.bindGoogle(4);
		settle();
		answer(Activity.RESULT_CANCELED);
		assertEquals(Collections.emptyList(), lua(4));
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
	}

	@Test
	public void unbindSignsOutAndAnswersSuccessConnectedOrNot() throws Exception {
		GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("g1", "g1@mail"));
		// Two unbinds of the same account: handle 6 hears success, handle 7 hears nothing, and the
		// signed-in account is cleared.
		PlaystrapPlugin.removeBindGoogle("u1", "t", "g1", 6);
		PlaystrapPlugin.removeBindGoogle("u1", "t", "g1", 7);
		settle();
		assertEquals(Arrays.asList("success"), lua(6));
		assertEquals(Collections.emptyList(), lua(7));
		assertNull(GoogleSignIn.getLastSignedInAccount(activity));

		// With no account signed in, an unbind still answers success, and its handle is then
		// released through the bridge.
		PlaystrapPlugin.removeBindGoogle("u1", "t", "g1", 8);
		settle();
		assertEquals(Arrays.asList("success"), lua(8));
		assertTrue(log("Cocos2dxLuaJavaBridge").contains("releaseLuaFunction 8 1"));
	}
}
