/*
 * Tests how AOEFirebaseMessagingService turns data messages into notifications, and how
 * GCMPlugin.register hands the token to Lua. push builds a messaging intent from key-value pairs
 * and delivers it to one service instance made on first use, so every push in a test reaches the
 * same instance. notifications reads back what the notification manager holds, keyed by
 * notification id.
 */
package com.galderex.ageofembattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galderex.ageofembattle.fcm.AOEFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

public class PushTest extends AppHarness {
	private ServiceController<AOEFirebaseMessagingService> fcm;

	private void push(String... data) {
		Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
		// Arguments come as key, value pairs, so their count must be even.
		for (int i = 0; i < data.length; i += 2) {
			message.putExtra(data[i], data[i + 1]);
		}
		if (fcm == null) {
			fcm = Robolectric.buildService(AOEFirebaseMessagingService.class).create();
		}
		// startCommand calls the service's onStartCommand with flags 0 and start id 1.
		fcm.withIntent(message).startCommand(0, 1);
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void luaGetsTheTokenWhenFcmIssuesItOrAtOnceAndANewerRegisterReleasesTheOlder() {
		// A second register releases the first handle, and before a token exists neither handle
		// hears anything.
		GCMPlugin.register("sender", 5);
		GCMPlugin.register("sender", 6);
		assertTrue(log("Cocos2dxLuaJavaBridge").contains("releaseLuaFunction 5 0"));
		assertEquals(Collections.emptyList(), lua(6));

		// Once the service is created the token is known, and the handle still waiting, 6,
		// receives it.
		Robolectric.buildService(AOEFirebaseMessagingService.class).create();
		String token = FirebaseInstanceId.getInstance().getToken();
		assertEquals(Arrays.asList(token), lua(6));
		// With a token already known, a new register answers at once, and the released handle 5
		// never hears it.
		GCMPlugin.register("sender", 7);
		assertEquals(Arrays.asList(token), lua(7));
		assertEquals(Collections.emptyList(), lua(5));
	}

	@Test
	public void dataMessageBecomesNotificationThatOpensTheGameWithTheMessage() {
		// The tag is trimmed before it becomes the notification id, so " 42 " gives id 42.
		push("title", "Castle", "body", "Your army is ready", "tag", " 42 ");
		Notification n = notifications().getNotification(42);
		assertEquals("Castle", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your army is ready", n.extras.getString(Notification.EXTRA_TEXT));
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("Your army is ready", opens.getStringExtra("message"));

		push("title", "Castle", "body", "Your walls are built", "tag", "43");
		// The second message must leave the first notification's intent alone: each pending intent
		// keeps its own message extra.
		assertEquals("Your army is ready", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("message"));
		assertEquals("Your walls are built", shadowOf(notifications().getNotification(43).contentIntent).getSavedIntent().getStringExtra("message"));
	}

	@Test
	public void tagRulesChooseTheNotificationId() {
		push("title", "A", "body", "a", "tag", "3");
		// A repeated tag reuses the id, so B replaces A and only one notification remains.
		push("title", "B", "body", "b", "tag", "3");
		assertEquals(1, notifications().size());
		assertEquals("B", notifications().getNotification(3).extras.getString(Notification.EXTRA_TITLE));

		// Resetting the static counter makes the fallback ids predictable. A tag that is not a
		// number takes the counter's value, 0 here, and the next message without a tag gets -1.
		ReflectionHelpers.setStaticField(AOEFirebaseMessagingService.class, "notificationCount", 0);
		push("title", "C", "body", "c", "tag", "soon");
		// Title and body may also arrive under the gcm.notification keys.
		push("gcm.notification.title", "D", "gcm.notification.body", "d");
		assertEquals("C", notifications().getNotification(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("D", notifications().getNotification(-1).extras.getString(Notification.EXTRA_TITLE));

		// A message without a body posts nothing: the count stays at 3, and no notification gets
		// id -2.
		push("title", "no body");
		assertEquals(3, notifications().size());
		assertNull(notifications().getNotification(-2));
	}
}
