/*
 * Runs the harness with withPlayStore returning false and checks the fallbacks. It covers the
 * billing setup failure saved to Parse and a Google login answered as a guest login with the saved
 * uid. It also covers a Google bind that retains no Lua handle and a payment that never reaches
 * the billing service.
 */
package com.galderex.ageofembattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** A device without the Play Store: no billing, and Google sign-in falls back to guest. */
public class WithoutPlayStoreTest extends AppHarness {
	@Override
	protected boolean withPlayStore() {
		return false;
	}

	@Test
	public void failedBillingSetupIsSavedToParse() {
		// Response 3 comes with the unavailable message; the uid is empty because setup runs
		// before any account is saved.
		assertTrue(log("ParseObject").contains("saveInBackground IAPSetup {\"message\":\"Billing service unavailable on device.\",\"response\":3,\"uid\":\"\"}"));
	}

	@Test
	public void googleLoginFallsBackToGuestAndGoogleBindDoesNothing() throws Exception {
		// Even with a saved Google id, the login string leaves googleId, email and facebookId
		// empty.
		PlaystrapPlugin.saveAccount(2, "u1", "g1", "");
		PlaystrapPlugin.thirdpartLogin("google", 3);
		settle();
		assertEquals(Arrays.asList("login|u1|" + GameHelper.getDeviceUUID(activity) + "||||" + GameHelper.getInstallationId()), lua(3));

		PlaystrapPlugin.bindGoogle(4);
		PlaystrapPlugin.pay("gem1", "0.99", "", "", 5);
		settle();
		assertEquals(Collections.emptyList(), lua(4));
		assertTrue(log("Cocos2dxLuaJavaBridge").indexOf("retainLuaFunction 4") < 0);
		assertTrue(log("PlayBillingService").isEmpty());
	}
}
