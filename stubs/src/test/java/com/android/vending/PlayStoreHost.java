// The host's part of the Play Store stand-in: installs com.android.vending and its billing service into Robolectric and gives the buy screen's answer.
package com.android.vending;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;

import com.android.vending.billing.PlayBillingService;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

public final class PlayStoreHost {
	static final String PACKAGE = "com.android.vending";
	static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
	private static ShadowActivity.IntentSenderRequest answered;

	public static PlayBillingService install(Application app) {
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PACKAGE;
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.installPackage(info);
		ComponentName component = new ComponentName(PACKAGE, PACKAGE + ".billing.InAppBillingService");
		pm.addServiceIfNotPresent(component);
		pm.addIntentFilterForService(component, new IntentFilter(BIND));
		PlayBillingService service = new PlayBillingService(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage(PACKAGE), component, service);
		return service;
	}

	/** Answers the activity's last buy screen once, as the Play Store would; false when there is none left to answer. */
	public static boolean answerPurchase(Activity activity, PlayBillingService service) {
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		if (request == null || request == answered) return false;
		answered = request;
		Intent data = service.answerPurchase();
		int resultCode = data != null && data.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		shadowOf(activity).callOnActivityResult(request.requestCode, resultCode, data);
		return true;
	}
}
