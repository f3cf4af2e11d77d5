// Stand-in for the PayPal checkout (a billing service that can't be had): refuses every checkout, unpaid, and calls no Lua.
package com.galderex.ageofembattle;

import android.util.Log;

public class PaypalBridge {
	public static void checkout(String price, int callback) {
		Log.i("PaypalBridge", "checkout " + price + " " + callback + " refused: unpaid");
	}
}
