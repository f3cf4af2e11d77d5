/*
 * Checks the rewarded-video calls Lua makes. With no ad filled, both the load result and the
 * display answer are FAIL. Once fill is switched on and a fresh MainActivity is set up, every
 * display answers SUCCESS on its own handle and completion events are logged.
 */
package com.galderex.ageofembattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rewardedvideo.RewardedVideoAd;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RewardVideoTest extends AppHarness {
	@Test
	public void withNoAdLuaIsToldFail() throws Exception {
		assertEquals("FAIL", PlaystrapPlugin.getVideoLoadResult());
		PlaystrapPlugin.displayRewardVideoAd2("main", 4);
		settle();
		assertEquals(Arrays.asList("FAIL"), lua(4));
		// The handle is released after its single answer, and the ad position click is logged even
		// though no ad plays.
		assertTrue(log("Cocos2dxLuaJavaBridge").contains("releaseLuaFunction 4 1"));
		assertTrue(log("FirebaseAnalytics").contains("logEvent AD_POS_CLICKED"));
	}

	@Test
	public void aWatchedAdTellsLuaSuccessAndTheNextAdLoads() throws Exception {
		RewardedVideoAd.setFill(true);
		// Setting up another MainActivity after setFill is what turns the load result to SUCCESS
		// here.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("SUCCESS", PlaystrapPlugin.getVideoLoadResult());
		PlaystrapPlugin.displayRewardVideoAd2("arena", 5);
		PlaystrapPlugin.displayRewardVideoAd2("shop", 6);
		settle();
		assertEquals(Arrays.asList("SUCCESS"), lua(5));
		assertEquals(Arrays.asList("SUCCESS"), lua(6));
		String analytics = log("FirebaseAnalytics");
		assertTrue(analytics.contains("logEvent AD_DISPLAY_COMPLETEDarena"));
		assertTrue(analytics.contains("logEvent AD_DISPLAY_COMPLETEDall"));
	}
}
