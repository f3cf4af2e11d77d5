package com.galderex.ageofembattle.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Only the type of a field in PlaystrapPlugin; never registered. */
public class IabBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
