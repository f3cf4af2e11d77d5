package com.galderex.ageofembattle;

import android.content.Context;
import android.content.SharedPreferences;

import com.parse.ParseInstallation;

import java.util.UUID;

/**
 * Device and account facts that the plugins read.
 */
public class GameHelper {
	/** The server id that the game last reported through PlaystrapPlugin.setUserInfo. */
	static String gameServerSid = "";

	public static String getGameServerSid() {
		return gameServerSid;
	}

	public static boolean isPlayStoreInstalled(Context context) {
		return PlaystrapPlugin.checkInstalled(context, "com.android.vending");
	}

	/** A UUID made on first use and kept in the app's preferences. */
	public static String getDeviceUUID(Context context) {
		SharedPreferences pref = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
		String uuid = pref.getString("uuid", "");
		if (uuid.equals("")) {
			uuid = UUID.randomUUID().toString();
			pref.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public static String getInstallationId() {
		return ParseInstallation.getCurrentInstallation().getInstallationId();
	}
}
