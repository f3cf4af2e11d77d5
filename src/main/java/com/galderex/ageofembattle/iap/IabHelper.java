/*
 * Drives the Play Store billing service over a bound AIDL interface. startSetup binds to the
 * service, and the connection callback checks in-app and subscription support before reporting to
 * a listener. Each async operation (inventory query, consume or purchase) first claims the single
 * asyncOp slot in flagStart and gives it up in flagEnd. Queries and consumes run on a new thread,
 * then post to the main looper to end the operation before their listener runs. A purchase keeps
 * the slot until the app passes its activity result to handleActivityResult. disposeWhenFinished
 * unbinds at once if no operation is running, or else when the running one ends.
 */
package com.galderex.ageofembattle.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * Talks to the Play Store's in-app billing service (API 3). One async operation runs at a time;
 * its listener is called on the main thread after the operation has ended, so it may start the
 * next one. The public key is not used: nothing is verified here.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Negative codes are made by this helper; non-negative ones come from the Play Store's
	 * RESPONSE_CODE.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";
	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String VENDING_PACKAGE = "com.android.vending";
	static final String TAG = "IabHelper";
	/**
	 * This billing API version is passed in every service call.
	 */
	static final int API = 3;

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private final Context ctx;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean debug;
	private boolean setupDone;
	private boolean subsSupported;
	private boolean disposed;
	private IInAppBillingService service;
	private ServiceConnection connection;
	/**
	 * The name of the running operation, or null when none runs; it is read and written under the
	 * object's lock in flagStart, flagEnd and disposeWhenFinished.
	 */
	private String asyncOp;

	/**
	 * These fields hold the pending purchase between launch and handleActivityResult; a non-null
	 * purchaseItemType means a purchase result is still awaited.
	 */
	private int purchaseRequestCode;
	private String purchaseItemType;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps the application context when there is one, so binding and package lookups do not
		// go through the given context.
		this.ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	private void logDebug(String msg) {
		if (debug) Log.d(TAG, msg);
	}

	public boolean isSetupDone() { return setupDone; }
	public boolean subscriptionsSupported() { return subsSupported; }

	/**
	 * The listener is called once: from onServiceConnected, or right away when no service answers
	 * the bind action or binding fails. Setup succeeds only when the in-app check returns 0;
	 * subscriptions are checked after that, and their result only sets subsSupported.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		Intent intent = new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE);
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// A connection that arrives after disposeWhenFinished is ignored, and its listener
				// is never called.
				if (disposed) return;
				logDebug("Billing service connected.");
				service = IInAppBillingService.Stub.asInterface(binder);
				String pkg = ctx.getPackageName();
				IabResult result;
				try {
					int code = service.isBillingSupported(API, pkg, ITEM_TYPE_INAPP);
					if (code != 0) {
						result = new IabResult(code, "Error checking for billing v3 support.");
					} else {
						subsSupported = service.isBillingSupported(API, pkg, ITEM_TYPE_SUBS) == 0;
						logDebug("Subscriptions " + (subsSupported ? "" : "NOT ") + "available.");
						// Set only on a successful in-app check; until then flagStart refuses
						// every operation with IllegalStateException.
						setupDone = true;
						result = new IabResult(0, "Setup successful.");
					}
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
				if (listener != null) listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				// With service null, any later operation fails in flagStart until the service is
				// bound again.
				service = null;
			}
		};
		List<?> services = ctx.getPackageManager().queryIntentServices(intent, 0);
		// queryIntentServices is checked first, so a device with no billing service gets response
		// 3 right away.
		if (services != null && !services.isEmpty() && ctx.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
			connection = conn;
		} else if (listener != null) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public synchronized void disposeWhenFinished() {
		logDebug("Disposing" + (asyncOp == null ? "." : " after " + asyncOp + "."));
		disposed = true;
		setupDone = false;
		// If an operation is running, unbinding waits until flagEnd sees disposed set.
		if (asyncOp == null) unbind();
	}

	private void unbind() {
		if (connection != null) {
			try {
				ctx.unbindService(connection);
			} catch (IllegalArgumentException e) {
				// already unbound
			}
			connection = null;
		}
		service = null;
	}

	/**
	 * There are two refusals. If the helper is not set up, it throws an unchecked
	 * IllegalStateException. If an operation is running, it throws IabAsyncInProgressException.
	 * For example, calling consume while "refresh inventory" runs fails and leaves asyncOp as it
	 * was.
	 */
	private synchronized void flagStart(String op) throws IabAsyncInProgressException {
		if (!setupDone || service == null) throw new IllegalStateException("IAB helper is not set up. Can't perform " + op + ".");
		if (asyncOp != null) {
			throw new IabAsyncInProgressException("Can't start async operation (" + op
					+ ") because another async operation (" + asyncOp + ") is in progress.");
		}
		asyncOp = op;
		logDebug("Starting async operation: " + op);
	}

	private synchronized void flagEnd() {
		logDebug("Ending async operation: " + asyncOp);
		asyncOp = null;
		// This finishes a disposal that was asked for while the operation was running.
		if (disposed) unbind();
	}

	/** On the main thread: ends the running operation, then calls the listener. */
	private void finish(final Runnable callListener) {
		// Posted to the main looper, so the listener runs on the main thread even when the work
		// ran on a background thread. flagEnd runs first, so the listener can start the next
		// operation, such as a consume after a query.
		mainHandler.post(new Runnable() {
			public void run() {
				flagEnd();
				callListener.run();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private static int responseCode(Bundle b) {
		// A missing code counts as success, and a value that is not a Number counts as a bad
		// response. Both Integer and Long codes are accepted.
		Object o = b == null ? null : b.get("RESPONSE_CODE");
		if (o == null) return BILLING_RESPONSE_RESULT_OK;
		return o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
			final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		// The slot is claimed on the calling thread, so a refusal throws to the caller before any
		// thread starts.
		flagStart("refresh inventory");
		new Thread(new Runnable() {
			public void run() {
				Inventory inv = new Inventory();
				int code;
				// The steps run in order and stop at the first non-zero code. For example, when
				// subscriptions are not supported, only the two in-app steps run. RemoteException
				// and JSON errors become negative codes here instead of escaping the thread.
				try {
					code = queryPurchases(inv, ITEM_TYPE_INAPP);
					if (code == 0 && querySkuDetails) code = querySkuDetails(inv, ITEM_TYPE_INAPP, moreItemSkus);
					if (code == 0 && subsSupported) code = queryPurchases(inv, ITEM_TYPE_SUBS);
					if (code == 0 && subsSupported && querySkuDetails) code = querySkuDetails(inv, ITEM_TYPE_SUBS, moreSubsSkus);
				} catch (RemoteException e) {
					code = IABHELPER_REMOTE_EXCEPTION;
				} catch (JSONException e) {
					code = IABHELPER_BAD_RESPONSE;
				}
				final IabResult result = code == 0 ? new IabResult(0, "Inventory refresh successful.")
						: new IabResult(code, "Error refreshing inventory.");
				// On any failure the listener gets a null inventory, even if some purchases were
				// already read.
				final Inventory found = code == 0 ? inv : null;
				finish(new Runnable() {
					public void run() {
						if (listener != null) listener.onQueryInventoryFinished(result, found);
					}
				});
			}
		}).start();
	}

	private int queryPurchases(Inventory inv, String itemType) throws RemoteException, JSONException {
		String token = null;
		// Fetches one page per call and follows the continuation token; a null or empty token ends
		// the loop.
		do {
			Bundle b = service.getPurchases(API, ctx.getPackageName(), itemType, token);
			int code = responseCode(b);
			if (code != 0) return code;
			ArrayList<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Each purchase is paired with the signature at the same index, so fewer signatures
			// than purchases is rejected. Extra signatures are ignored.
			if (data == null || sigs == null || sigs.size() < data.size()) return IABHELPER_BAD_RESPONSE;
			for (int i = 0; i < data.size(); i++) {
				inv.addPurchase(new Purchase(itemType, data.get(i), sigs.get(i)));
			}
			token = b.getString("INAPP_CONTINUATION_TOKEN");
		} while (token != null && !token.isEmpty());
		return 0;
	}

	private int querySkuDetails(Inventory inv, String itemType, List<String> moreSkus) throws RemoteException, JSONException {
		// Asks about the owned SKUs of this type plus the extra ones, without repeats, keeping
		// their first order. For example, owned gem1 and extra [gem1, gem9] give [gem1, gem9]. An
		// empty set returns 0 without calling the service.
		Set<String> skus = new LinkedHashSet<>(inv.getOwnedSkus(itemType));
		if (moreSkus != null) skus.addAll(moreSkus);
		if (skus.isEmpty()) return 0;
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
		// All SKUs go in one request.
		Bundle b = service.getSkuDetails(API, ctx.getPackageName(), itemType, query);
		int code = responseCode(b);
		if (code != 0) return code;
		ArrayList<String> list = b.getStringArrayList("DETAILS_LIST");
		if (list == null) return IABHELPER_BAD_RESPONSE;
		for (String json : list) inv.addSkuDetails(new SkuDetails(json));
		return 0;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		flagStart("consume");
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				String token = purchase.getToken();
				try {
					// An empty or missing token gives IABHELPER_MISSING_TOKEN without calling the
					// service; otherwise the service's own code is reported.
					int code = token == null || token.isEmpty() ? IABHELPER_MISSING_TOKEN
							: service.consumePurchase(API, ctx.getPackageName(), token);
					result = new IabResult(code, (code == 0 ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
				}
				final IabResult r = result;
				finish(new Runnable() {
					public void run() {
						if (listener != null) listener.onConsumeFinished(purchase, r);
					}
				});
			}
		}).start();
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		launch(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		launch(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
	}

	@SuppressWarnings("deprecation")
	private void launch(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		// On success the slot stays claimed until handleActivityResult. On every failure, flagEnd
		// runs and the listener is called here, on the calling thread, with a null purchase.
		flagStart("launchPurchaseFlow");
		IabResult result;
		// An unsupported subscription fails before any service call.
		if (itemType.equals(ITEM_TYPE_SUBS) && !subsSupported) {
			result = new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
		} else try {
			logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
			Bundle b = service.getBuyIntent(API, ctx.getPackageName(), sku, itemType, extraData);
			int code = responseCode(b);
			PendingIntent pi = code == 0 ? (PendingIntent) b.getParcelable("BUY_INTENT") : null;
			if (pi != null) {
				// The request code, listener and type are stored before the intent starts, so
				// handleActivityResult can match the result and report to this listener.
				purchaseRequestCode = requestCode;
				purchaseListener = listener;
				purchaseItemType = itemType;
				act.startIntentSenderForResult(pi.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			// A 0 code with no BUY_INTENT becomes IABHELPER_BAD_RESPONSE, so success is never
			// reported without a purchase screen.
			result = new IabResult(code == 0 ? IABHELPER_BAD_RESPONSE : code, "Unable to buy item " + sku);
		} catch (IntentSender.SendIntentException e) {
			purchaseItemType = null;
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		flagEnd();
		if (listener != null) listener.onIabPurchaseFinished(result, null);
	}

	/** Returns false when the result is not the pending purchase's; else ends it and tells its listener. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for another request code, or one that arrives when no purchase is pending, is
		// left for other handlers.
		if (purchaseItemType == null || requestCode != purchaseRequestCode) return false;
		String itemType = purchaseItemType;
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseItemType = null;
		purchaseListener = null;
		// The pending state is cleared and the operation ended before the listener runs, so the
		// listener can start a consume right away.
		flagEnd();

		IabResult result;
		Purchase purchase = null;
		// The checks run in order: null data is a bad response even when the user canceled;
		// RESULT_CANCELED gives -1005; any other code but RESULT_OK gives -1006.
		if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB activity result.");
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		} else {
			// A result with no extras or no RESPONSE_CODE counts as code 0, so success then
			// depends on the purchase data and signature.
			int code = responseCode(data.getExtras());
			String json = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (code != 0) {
				result = new IabResult(code, "Problem purchasing item.");
			} else if (json == null || signature == null) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchase data or signature.");
			} else try {
				purchase = new Purchase(itemType, json, signature);
				result = new IabResult(0, "Success");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		}
		logDebug("Purchase result: " + result);
		if (listener != null) listener.onIabPurchaseFinished(result, purchase);
		return true;
	}
}
