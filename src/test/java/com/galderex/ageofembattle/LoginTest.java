/*
 * Covers how PlaystrapPlugin.login and thirdpartLogin choose a path from the saved account, and
 * what they tell Lua. login builds the expected callback string. loginNow plays the game's side:
 * it registers a fresh handle, logs in, runs pending work and returns the first string the handle
 * got. Other tests check saveAccount's rules and the picker's activity results, including the
 * dialogs shown when picking fails.
 */
package com.galderex.ageofembattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppHarness {
	/** What Lua is told on login: "login|uid|token|googleId|email|facebookId|installationId". */
	private String login(String uid, String googleId, String email, String facebookId) {
		// The token slot holds the device UUID from GameHelper, and the last slot holds the
		// installation id.
		return "login|" + uid + "|" + GameHelper.getDeviceUUID(activity) + "|" + googleId + "|" + email + "|" + facebookId
				+ "|" + GameHelper.getInstallationId();
	}

	/**
	 * Starts at 10 and is raised before each login, so the calls of one test listen on 11, 12 and
	 * so on. A result from an earlier login therefore can't count for a later one.
	 */
	private int handle = 10;

	/** Lua logs in with a new function handle, as the game does. */
	private String loginNow() throws Exception {
		PlaystrapPlugin.setCallback(++handle);
		PlaystrapPlugin.login();
		settle();
		// An empty list means Lua heard nothing, as when login waits on the Facebook screen; that
		// case returns null.
		return lua(handle).isEmpty() ? null : lua(handle).get(0);
	}

	@Test
	public void guestLoginTellsLuaAndAnalytics() throws Exception {
		// With nothing saved, every field is empty and Firebase is given an empty user id.
		assertEquals(login("", "", "", ""), loginNow());
		assertTrue(log("FirebaseAnalytics").contains("setUserId \n"));
		assertTrue(log("UMGameAgent").contains("onProfileSignIn"));
		assertTrue(log("ParseInstallation").contains("saveInBackground _Installation {\"uid\":\"\"}"));
	}

	@Test
	public void theSavedAccountChoosesTheLoginPath() throws Exception {
		// Code 1 with a saved Google id logs in with that id but no email while no account is
		// signed in.
		PlaystrapPlugin.saveAccount(1, "u1", "g1", "");
		assertEquals(login("u1", "g1", "", ""), loginNow());

		// A signed-in Google account then takes precedence over the saved id and supplies the
		// email too.
		GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("g2", "g2@mail"));
		assertEquals(login("u1", "g2", "g2@mail", ""), loginNow());

		// Code 3 with a Facebook id opens the Facebook login screen instead, so Lua is told
		// nothing yet.
		PlaystrapPlugin.saveAccount(3, "u1", "g1", "f1");
		assertEquals(null, loginNow());
		assertEquals("com.facebook.LOGIN", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		// Codes 6 and 4 log in with the uid alone. They leave out the saved Google and Facebook
		// ids, even though g2 is still signed in from above.
		PlaystrapPlugin.saveAccount(6, "u1", "", "f1");
		assertEquals(login("u1", "", "", ""), loginNow());
		PlaystrapPlugin.saveAccount(4, "u1", "g1", "f1");
		assertEquals(login("u1", "", "", ""), loginNow());
	}

	@Test
	public void saveAccountRefusesAnEmptyUidAndKeepsTheActionForUnknownCodes() {
		// An empty uid stores nothing, and getUid stays empty.
		PlaystrapPlugin.saveAccount(1, "", "g1", "f1");
		SharedPreferences pref = activity.getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
		assertFalse(pref.contains("uid"));
		assertEquals("", PlaystrapPlugin.getUid());

		PlaystrapPlugin.saveAccount(2, "u1", "g1", "");
		// Code 9 is not one saveAccount knows: the uid is still replaced, but lastAction keeps the
		// bindGoogle written by code 2.
		PlaystrapPlugin.saveAccount(9, "u2", "g2", "f2");
		assertEquals("bindGoogle", pref.getString("lastAction", ""));
		assertEquals("u2", pref.getString("uid", ""));
		assertEquals("u2", PlaystrapPlugin.getUid());
	}

	@Test
	public void thirdPartyGuestAndGoogleLogins() throws Exception {
		// Each provider name takes its own path; an unknown one such as steam tells its handle
		// nothing.
		PlaystrapPlugin.thirdpartLogin("guest", 3);
		GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("g1", "g1@mail"));
		// With an account already signed in, a google login signs in silently and reports that
		// account.
		PlaystrapPlugin.thirdpartLogin("google", 4);
		PlaystrapPlugin.thirdpartLogin("steam", 5);
		settle();
		assertEquals(Arrays.asList(login("", "", "", "")), lua(3));
		assertEquals(Arrays.asList(login("", "g1", "g1@mail", "")), lua(4));
		assertTrue(log("GoogleSignInApi").contains("silentSignIn"));
		assertEquals(Collections.emptyList(), lua(5));
	}

	@Test
	public void pickerSuccessOnTheLoginCodeLogsIn() throws Exception {
		PlaystrapPlugin.thirdpartLogin("guest", 6);
		// The picker's result goes to the handle set last, 7, not the 6 given to thirdpartLogin.
		PlaystrapPlugin.setCallback(7);
		Intent picked = new Intent().putExtra("googleId", "g1").putExtra("email", "g1@mail");
		shadowOf(activity).callOnActivityResult(PlaystrapPlugin.RC_SIGN_IN, Activity.RESULT_OK, picked);
		settle();
		assertEquals(Arrays.asList(login("", "g1", "g1@mail", "")), lua(7));
	}

	@Test
	public void pickerFailureOnTheLoginCodesShowsTheDialog() throws Exception {
		PlaystrapPlugin.setCallback(7);
		// A cancel on RC_GOOGLE_LOGIN, even with no intent, shows the no-account alert with a
		// positive button.
		shadowOf(activity).callOnActivityResult(PlaystrapPlugin.RC_GOOGLE_LOGIN, Activity.RESULT_CANCELED, null);
		settle();
		AlertDialog noAccount = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.google_no_account), shadowOf(noAccount).getMessage());
		assertNotNull(noAccount.getButton(DialogInterface.BUTTON_POSITIVE));
		noAccount.dismiss();

		// A cancel on RC_SIGN_IN shows the login tip instead; Lua hears nothing until the positive
		// button is pressed, which then logs in as a guest.
		shadowOf(activity).callOnActivityResult(PlaystrapPlugin.RC_SIGN_IN, Activity.RESULT_CANCELED, new Intent());
		settle();
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.login_tip), shadowOf(retry).getMessage());
		assertEquals(Collections.emptyList(), lua(7));
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Arrays.asList(login("", "", "", "")), lua(7));
	}
}
