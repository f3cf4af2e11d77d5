/*
 * Checks what starting MainActivity sets up and what destroying it undoes. Startup must leave the
 * static activity instance, the Facebook callback manager, the Google API client and a billing
 * helper whose setup finished with subscriptions supported. Destroying the activity must dispose
 * of that helper and unbind one service connection.
 */
package com.galderex.ageofembattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galderex.ageofembattle.iap.IabHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppHarness {
	@Test
	public void startBuildsSignInClientAndBillingAndDestroyDisposesIt() throws Exception {
		assertSame(activity, MainActivity.s_instance);
		assertNotNull(MainActivity.callbackManager);
		assertNotNull(ReflectionHelpers.getStaticField(PlaystrapPlugin.class, "mGoogleApiClient"));
		IabHelper helper = ReflectionHelpers.getStaticField(PlaystrapPlugin.class, "mHelper");
		assertTrue(helper.isSetupDone());
		assertTrue(helper.subscriptionsSupported());
		// With the Play Store present, billing setup succeeds, so no IAPSetup failure record is
		// saved.
		assertFalse(log("ParseObject").contains("IAPSetup"));

		controller.pause().stop().destroy();
		settle();
		assertFalse(helper.isSetupDone());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}
}
