/*
 * Connects a Lua game layer to Android services: account login as guest, through Google sign-in or
 * through Facebook, one-time purchases and subscriptions via an IabHelper, price lookup, Facebook
 * sharing and game requests, Firebase events and reward video ads. Lua passes integer function
 * handles; most flows store the handle in a static field, retain it, call it later with a
 * pipe-separated or JSON string, then release it and reset the field to 0. onCreate must run
 * first, since it builds the Google API client and the billing helper that most other methods
 * read. Account identity lives in static strings and is mirrored to the "accountInfo" shared
 * preferences so that login can pick a path on the next launch. Many payment and account outcomes
 * are also written as Parse objects.
 */
package com.galderex.ageofembattle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.umeng.analytics.game.UMGameAgent;
import com.galderex.ageofembattle.iap.IabBroadcastReceiver;
import com.galderex.ageofembattle.iap.IabHelper;
import com.galderex.ageofembattle.iap.IabResult;
import com.galderex.ageofembattle.iap.Inventory;
import com.galderex.ageofembattle.iap.Purchase;
import com.galderex.ageofembattle.iap.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static and every UI action goes through MainActivity.s_instance, so the class
 * assumes a single live activity instance.
 */
public class PlaystrapPlugin {
	public static final String TAG = "PlaystrapPlugin";
	private static String InstallationId;


	/**
	 * Request codes for Google sign-in activities. RC_NONE marks that no Google request is pending
	 * in mGoogleAccountRequestCode. RC_REMOVE_IN never launches an activity, which is why
	 * isHandlePlayStrap leaves it out.
	 */
	public static final int RC_NONE = 0;
	public static final int RC_SIGN_IN = 999;
	public static final int RC_BIND_IN = 666;
	public static final int RC_REMOVE_IN = 444;
	public static final int RC_SWITCH_IN = 777;
	public static final int RC_GOOGLE_LOGIN = 998;

	private static final Boolean ChannelTestAPK = false;

	private static GoogleApiClient mGoogleApiClient;

	/**
	 * Lua handle for the login reply; 0 means none. _callback consumes it once, so each login
	 * reply needs a fresh handle.
	 */
	private static int s_callback = 0;

	/**
	 * Releases any earlier login handle before the new one replaces it, so only the newest handle
	 * is kept. The new value is stored as given.
	 */
	public static void setCallback(int callback) {
		if(s_callback > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(s_callback);
		}

		s_callback = callback;
	}

	private static GoogleSignInOptions gso;

	/**
	 * The connection callback is what finishes a Google request that googleSignOutAndStartActivity
	 * queued while the client was still disconnected: onConnected hands control to
	 * actionConnectSuccess, which reads mGoogleAccountRequestCode. A failed connection only shows
	 * a toast and logs, so the queued code stays set until a later connection.
	 */
	public static void onCreate(Activity ctx) {

		gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();

		mGoogleApiClient = new GoogleApiClient.Builder(ctx)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks(){
					@Override
					public void onConnected(Bundle bundle) {
						Log.d(TAG,"GoogleApiclient onConnected");
						actionConnectSuccess();
					}
					@Override
					public void onConnectionSuspended(int i) {
						Log.d(TAG,"GoogleApiclient onConnectionSuspended");

					}

				})
				.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener(){
					@Override
					public void onConnectionFailed(ConnectionResult connectionResult) {
						Toast.makeText(MainActivity.s_instance, "connect error:"+connectionResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
						Log.d(TAG,"GoogleApiclient connection failed,error:"+connectionResult.getErrorMessage());

					}
				})
				.build();

		base64EncodedPublicKey = ctx.getString(R.string.googleplay_app_key);
		mHelper = new IabHelper(ctx, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);
		// Setup runs asynchronously. A failure is written to a Parse "IAPSetup" row with the
		// message, the response code and the uid when known. Later billing calls check isSetupDone
		// instead of relying on this callback.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					ParseObject setupLog = new ParseObject("IAPSetup");
					setupLog.put("message", result.getMessage());
					setupLog.put("response", result.getResponse());
					String uid = getUid();
					if(uid != null) { setupLog.put("uid", uid); }
					setupLog.saveInBackground();

					return;
				}
				// onDestroy may null mHelper before setup finishes, so the listener stops here in
				// that case.
				if (mHelper == null) return;
			}
		});


	}

	/**
	 * Holds the SKUs of the most recent price query. queryInventoryFinishedListener reads it when
	 * the query finishes, so a second call made before then replaces the list that the first
	 * query's result is matched against.
	 */
	static List<String> moreItemDetailSkuList = new ArrayList<>();

	/**
	 * Only the keys of the skus JSON object are used as SKU ids; the values are ignored. For
	 * example, {"gem_100":1,"gem_500":1} queries the list [gem_100, gem_500]. A callBack of 0 or
	 * less keeps any handle already registered. The method returns silently when mHelper is null
	 * (before onCreate or after onDestroy), and malformed JSON only prints a stack trace, so Lua
	 * gets no reply in either case.
	 */
	public static void getGoogleSkuDetails(String skus, int callBack){
		try {

			if (mHelper == null) return;

			if (callBack > 0) {
				if (googleSkuDetailsCallBack > 0) {
					Cocos2dxLuaJavaBridge.releaseLuaFunction(googleSkuDetailsCallBack);

				}
				googleSkuDetailsCallBack = callBack;
				Cocos2dxLuaJavaBridge.retainLuaFunction(googleSkuDetailsCallBack);
			}

			moreItemDetailSkuList.clear();
			JSONObject json = new JSONObject(skus);
			Iterator<?> it = json.keys();
			while (it.hasNext()) {
				String k = String.valueOf(it.next());
				moreItemDetailSkuList.add(k);
			}
			// The inventory query starts on the UI thread. The first argument asks for SKU details
			// so that prices come back.
			MainActivity.s_instance.runOnUiThread(new Runnable()
			{
				public void run()
				{
					try {
						mHelper.queryInventoryAsync(true, moreItemDetailSkuList, null,queryInventoryFinishedListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a map from SKU to its formatted price, skipping any SKU with no details. Any
	 * exception is swallowed, which leaves googleSkuDetailsCallBack pending with no reply.
	 */
	static IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,Inventory inventory) {
			try {

				Map<String,String> mapPrice = new HashMap<>();
				for (int i = 0; i < moreItemDetailSkuList.size(); i++) {
					String key = moreItemDetailSkuList.get(i);
					SkuDetails detail = inventory.getSkuDetails(key);

					if(detail != null)
						mapPrice.put(key, detail.getPrice());
				}
				googleSkuDetailsInvoke(mapPrice);

			} catch (Exception e) {
			}
		}
	};

	static int googleSkuDetailsCallBack = 0;

	/**
	 * Delivers the price map on the GL thread, where Cocos2d-x runs Lua. A null or empty map
	 * produces "{}". The handle is one-shot: it is released and reset to 0 after the call, so each
	 * query needs a new handle.
	 */
	public static void googleSkuDetailsInvoke(final Map<String,String> resDeatils) {

		try {
			if (googleSkuDetailsCallBack > 0)
			{
				MainActivity.s_instance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						try {

							JSONObject json = new JSONObject();
							if (resDeatils != null && resDeatils.size() > 0){
								for (String key: resDeatils.keySet()){
									json.put(key, resDeatils.get(key));
								}
							}


							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(googleSkuDetailsCallBack, json.toString());
							Cocos2dxLuaJavaBridge.releaseLuaFunction(googleSkuDetailsCallBack);
							googleSkuDetailsCallBack = 0;
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

			}
		}
		catch(Exception e)
		{
			Log.d(TAG, "Error googleSkuDetailsInvoke.");
		}
	}


	/**
	 * Account identity shared by all login and bind flows. The user id comes only from saveAccount
	 * or the saved preferences; the token is the device UUID from GameHelper. An empty string
	 * means the field is not set or not bound.
	 */
	private static String ACCOUNT_USER_ID = "";
	private static String ACCOUNT_TOKEN_ID = "";
	private static String ACCOUNT_GOOGLE_ID = "";
	private static String ACCOUNT_GOOGLE_EMAIL = "";
	public static String ACCOUNT_FACEBOOK_ID = "";
	/**
	 * Mirrors the "lastAction" preference and chooses the path in login. bindFacebook and
	 * switchFacebookAccount set it to "facebookBind" in memory only, which makes
	 * handleFacebookLogin reply to the bind handle instead of sending a login reply.
	 */
	private static String lastAccountAction = "";

	/**
	 * Google request waiting for the API client. It is set before the UI-thread task runs, so the
	 * connection callback can still read it after connect() returns.
	 */
	private static int mGoogleAccountRequestCode = RC_NONE;
	private static int mBindCallBack = 0;
	private static int switchGoogleCallBack = 0;
	private static String paySkuRecord;

	private static final int REQUEST_INVITE = 98;
	/**
	 * Developer payload string passed to every purchase and subscription flow.
	 */
	private static String payrecordLoad = "playstrap.com.aoe";
	private static String base64EncodedPublicKey;

	private static Map<String,String> productPriceMap = new HashMap<String,String>();
	private static boolean enableBluePay = true;
	private static IabBroadcastReceiver mBroadcastReceiver;
	// request code passed to the purchase flows
	private final static int RC_REQUEST = 19999;
	private static IabHelper mHelper;
	/**
	 * When true, pay sends one-time purchases to PaypalBridge instead of Google billing;
	 * subscriptions are not affected.
	 */
	public static boolean paypalAvailable = false;

	/**
	 * Lua handle for purchase results. Unlike the account handles, it is not released after a
	 * reply, so it stays registered until setPayCallBack replaces it.
	 */
	private static int payCallback = 0;


	/**
	 * Runs after mPurchaseFinishedListener has already replied to Lua, so the consume outcome only
	 * reaches the Parse log, with state ConsumeFinished or ConsumeFailed.
	 */
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (mHelper == null) return;

			String result_json = "ConsumeFinished";
			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");

			}
			else {
				Log.d(TAG, "Error while consuming: " + result);
				result_json = "ConsumeFailed";
			}

			parseUpPayLoad(purchase.getSku(), purchase.getOrderId(), result.toString(), result_json);
			Log.d(TAG, "End consumption flow.");
		}
	};


	/**
	 * A failed purchase is logged with its SKU and order id, or with the placeholders "no-sku" and
	 * "no-order" when no Purchase came back; Lua is not told of the failure. On success, the
	 * purchase is consumed so the same item can be bought again.
	 */
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			if (mHelper == null) return;

			if (result.isFailure()) {
				Log.d(TAG, "Error purchasing: " + result);
				if (purchase != null) {
					parseUpPayLoad(purchase.getSku(), purchase.getOrderId(), result.toString(), "PurchaseFailed");

				}
				else {
					parseUpPayLoad("no-sku", "no-order", result.toString(), "PurchaseFailed");
				}
				return;
			}

			if (purchase == null) return;

			Log.d(TAG, "Purchase successful.");
			try {
				// consumeAsync is called before Lua is notified. If another async operation is in
				// progress, it throws and the catch returns before the Lua reply and the
				// PurchaseFinished log. The reply has the form
				// sku|orderId|purchaseTime|originalJson|signature.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				if (payCallback>0) {
					String result_json = purchase.getSku() + "|" + purchase.getOrderId() + "|" + purchase.getPurchaseTime() + "|" + purchase.getOriginalJson() + "|"  + purchase.getSignature() ;
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payCallback, result_json);

					parseUpPayLoad(purchase.getSku(), purchase.getOrderId(), result.toString(), "PurchaseFinished");
				}

			} catch (IabHelper.IabAsyncInProgressException e) {
				Log.d(TAG, "Error consuming gas. Another async operation in progress.");
				return;
			}
		}
	};

	/**
	 * Writes one "IabPayLoad" row per billing event, tagged with the current uid and token. The
	 * save runs in the background and its errors are not reported.
	 */
	static void parseUpPayLoad(String sku, String orderId, String result_json, String state)
	{

		ParseObject payLog = new ParseObject("IabPayLoad");
		payLog.put("uid", ACCOUNT_USER_ID);
		payLog.put("token", ACCOUNT_TOKEN_ID);
		payLog.put("sku", sku);
		payLog.put("orderId",orderId);
		payLog.put("result", result_json);
		payLog.put("stateInfo", state);
		payLog.saveInBackground();
	}

	/**
	 * Returns true when the billing helper did not consume the activity result, leaving it to the
	 * caller, and false when the helper handled it. A null helper also yields false, the same as a
	 * handled result.
	 */
	public static boolean onRquestHelper(int requestCode, int resultCode, Intent data) {
		Log.d(TAG,"onRquestHelper("+requestCode+","+resultCode+","+data);

		if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to Google Play
				// billing...
		} else {
			Log.d(TAG, "onRquestHelper handled by IABUtil.");
			return false;
		}
		return true;
	}

	public static void onDestroy() {

		try{
			Log.d(TAG, "Google Play Destroying helper.");
			if (mHelper != null) {
				// disposeWhenFinished lets a running billing operation complete first. Setting
				// mHelper to null makes the pending listeners return early through their null
				// checks.
				mHelper.disposeWhenFinished();
				mHelper = null;
			}
		}catch (Exception e){
			Log.d(TAG, "Error PlaystrapPlugin onDestroy :" + e);
		}
	}

	/**
	 * Pushes the uid to Umeng, Facebook app events, Firebase (user id plus a "login" event with
	 * the uid) and the Parse installation. The token argument is not used. Exceptions are
	 * swallowed, so a failure in any analytics call still lets loginCallLua go on to reply to Lua.
	 */
	private static void notifyLogin(String uid, String token) {
		try {
			UMGameAgent.onProfileSignIn(uid);

			AppEventsLogger fbAnalytic = MainActivity.s_instance.getAppEventsLogger();
			fbAnalytic.setUserID(uid);
			FirebaseAnalytics.getInstance(MainActivity.s_instance).setUserId(uid);

			Bundle params = new Bundle();
			params.putString("uid", uid);
			FirebaseAnalytics.getInstance(MainActivity.s_instance).logEvent("login", params);

			ParseInstallation.getCurrentInstallation().put("uid", uid);
			ParseInstallation.getCurrentInstallation().saveInBackground();
		} catch (java.lang.Exception e) {

		}
	}

	/**
	 * Runs the login handle on the GL thread and then releases it, so a reply with no registered
	 * handle is dropped silently.
	 */
	private static void _callback(final String message) {
		if (s_callback > 0)
		{
			MainActivity.s_instance.runOnGLThread(new Runnable()
			{
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_callback, message);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(s_callback);
					s_callback = 0;
				}
			});
		}
	}

	/**
	 * Only logs the result; nothing is passed on to Lua.
	 */
	public static void oasisCallback(boolean success, String extOrMessage) {
		Log.d(TAG, "oasisCallback success:" + (success ? "true" : "false") + ", extOrMessage:" + extOrMessage);
	}

	private static void ParseBindGoogle(Boolean haveGoogle, Boolean bindGoogle) {
		ParseObject bindLog = new ParseObject("GoogleNotBind");
		bindLog.put("uid", ACCOUNT_USER_ID);
		bindLog.put("haveGoogle", haveGoogle ? "true" : "false");
		bindLog.put("bindGoogle", bindGoogle ? "true" : "false");
		bindLog.saveInBackground();
	}

	public static void android_log(String msg) {
		Log.e("lua", msg);
	}


	/**
	 * Any open dialog is dismissed first, so at most one ProgressDialog exists. A false flag just
	 * hides it. handleGoogleSignInResult also closes this same pd field.
	 */
	public static void setWaitScreen(final boolean flag)
	{
		MainActivity.s_instance.runOnUiThread(new Runnable ()
		{
			public void run () {
				if (pd != null) {
					pd.dismiss();
				}
				pd = null;

				if (flag) {
					pd = ProgressDialog.show(MainActivity.s_instance, null, null);
				}
			}
		});
	}

	public static void setPayWaitScreen(boolean needWait) {

	}


	/**
	 * Picks the login path from the saved last action. No saved action or "newgame" logs in as
	 * guest. "rebindGoogle" tries Facebook only, and "rebindFacebook" tries Google only, each
	 * falling back to guest. Any other value tries Google, then Facebook, then guest. For example,
	 * a saved "bindGoogle" with googleId "1234" calls loginBindGoogle.
	 */
	public static void login()
	{
		ACCOUNT_TOKEN_ID = GameHelper.getDeviceUUID(Cocos2dxHelper.getActivity());
		InstallationId = GameHelper.getInstallationId();

		SharedPreferences sharedPref = MainActivity.s_instance.getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
		lastAccountAction = sharedPref.getString("lastAction", "");

		if (!lastAccountAction.equals("")) {
			ACCOUNT_USER_ID = sharedPref.getString("uid", "");
			ACCOUNT_GOOGLE_ID = sharedPref.getString("googleId", "");
			ACCOUNT_FACEBOOK_ID = sharedPref.getString("facebookId", "");

			if (lastAccountAction.equals("rebindGoogle"))
			{
				if (!ACCOUNT_FACEBOOK_ID.equals(""))
				{
					loginBindFacebook();
				}
				else
				{
					loginNotBind();
				}
			}
			else if (lastAccountAction.equals("rebindFacebook"))
			{
				if (!ACCOUNT_GOOGLE_ID.equals(""))
				{
					loginBindGoogle();
				}
				else
				{
					loginNotBind();
				}
			}
			else if (lastAccountAction.equals("newgame"))
			{
				loginNotBind();
			}
			else
			{
				if(!ACCOUNT_GOOGLE_ID.equals(""))
				{
					loginBindGoogle();
				}
				else if(!ACCOUNT_FACEBOOK_ID.equals(""))
				{
					loginBindFacebook();
				}
				else
				{
					loginNotBind();
				}
			}
		}
		else
		{
			loginNotBind();
		}
	}

	/**
	 * The reply is login|uid|token|googleId|googleEmail|facebookId|installationId. Empty fields
	 * leave adjacent pipes: a guest with uid 42 sends "login|42|<token>||||<installationId>".
	 */
	private static void loginCallLua() {
		notifyLogin(ACCOUNT_USER_ID, ACCOUNT_TOKEN_ID);
		_callback("login|"+ACCOUNT_USER_ID+"|"+ACCOUNT_TOKEN_ID+"|"+ACCOUNT_GOOGLE_ID+"|"+ACCOUNT_GOOGLE_EMAIL+"|"+ACCOUNT_FACEBOOK_ID+ "|" + InstallationId);
	}

	/**
	 * Clears the social ids in memory only; the saved preferences and the uid are kept, so the
	 * next login can still choose a bound path.
	 */
	public static void loginNotBind() {

		MainActivity.s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ACCOUNT_GOOGLE_ID = "";
				ACCOUNT_FACEBOOK_ID = "";
				ACCOUNT_GOOGLE_EMAIL = "";

				ACCOUNT_TOKEN_ID = GameHelper.getDeviceUUID(Cocos2dxHelper.getActivity());
				InstallationId = GameHelper.getInstallationId();

				loginCallLua();
			}
		});
	}

	/**
	 * Uses the account cached by Google sign-in and replies to Lua at once, without waiting for
	 * silentSignIn, whose outcome is only printed. With no cached account, the Google fields keep
	 * whatever login loaded from preferences.
	 */
	public static void loginBindGoogle() {

		MainActivity.s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(MainActivity.s_instance);
				if(acct != null){
					ACCOUNT_GOOGLE_ID = acct.getId();
					ACCOUNT_GOOGLE_EMAIL = acct.getEmail();
					OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);

					opr.addStatusListener(new PendingResult.StatusListener() {

						@Override
						public void onComplete(Status status) {
							System.out.println("silentSignIn success");
						}
					});
				}

				loginCallLua();
			}
		});
	}

	/**
	 * Starts the Facebook login. The user id comes back through handleFacebookLogin, which sends
	 * the login reply.
	 */
	public static void loginBindFacebook() {
		MainActivity.s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setWaitScreen(true);
				LoginManager.getInstance().logInWithReadPermissions(MainActivity.s_instance, Arrays.asList("public_profile"));
			}
		});
	}

	private static ProgressDialog pd = null;

	/**
	 * A null result counts as a failure; removal passes null on purpose. A successful sign-in
	 * updates the Google id and email before branching. A failed bind or switch does nothing, so
	 * its handle stays pending. Removal always replies.
	 */
	public static void handleGoogleSignInResult(final GoogleSignInResult result,final int reqCode) {

		MainActivity.s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GoogleSignInAccount acct = null;

				if (pd != null) {
					pd.dismiss();
					pd = null;
				}
				Boolean isSuccess = false;

				if(result != null){
					Log.d(TAG, "handleSignInResult:" + result.isSuccess());

					isSuccess = result.isSuccess();
					acct = result.getSignInAccount();
				}

				if (isSuccess) {
					ACCOUNT_GOOGLE_ID = acct.getId();
					ACCOUNT_GOOGLE_EMAIL = acct.getEmail();
				}

				// RC_GOOGLE_LOGIN failures only show an alert whose OK button does nothing. Any
				// other code, such as RC_SIGN_IN, uses the generic login branch below.
				if (reqCode == RC_BIND_IN)
				{
					if (isSuccess) {
						bindCallBack();
					}
				}
				else if (reqCode == RC_SWITCH_IN)
				{
					if (isSuccess) {
						switchGoogleCallback(ACCOUNT_GOOGLE_ID);
					}
				}
				else if (reqCode == RC_REMOVE_IN)
				{
					removeBindCallBack();
				}
				else if(reqCode == RC_GOOGLE_LOGIN)
				{
					if(isSuccess){
						loginCallLua();
					}else{
						new AlertDialog.Builder(MainActivity.s_instance).setTitle(MainActivity.s_instance.getResources().getString(R.string.login_tip_title))
								.setMessage(MainActivity.s_instance.getResources().getString(R.string.google_no_account))
								.setPositiveButton(MainActivity.s_instance.getResources().getString(R.string.tip_ok), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								})
								.show();
					}
				}
				else
				{
					if (isSuccess) {
						loginCallLua();
					} else {
						// After a Google rebind, a failed sign-in still sends the login reply with
						// the stored fields. Otherwise the dialog offers OK to continue as guest,
						// while Cancel or Back restarts login().
						if(lastAccountAction.equals("rebindGoogle")){
							loginCallLua();
						}else{
					new AlertDialog.Builder(MainActivity.s_instance).setTitle(MainActivity.s_instance.getResources().getString(R.string.login_tip_title))
							.setMessage(MainActivity.s_instance.getResources().getString(R.string.login_tip))
							.setPositiveButton(MainActivity.s_instance.getResources().getString(R.string.tip_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									loginNotBind();
								}
							}).setNegativeButton(MainActivity.s_instance.getResources().getString(R.string.tip_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							login();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							login();
						}
					}).show();
							}
					}
				}
			}
		});
	}

	/**
	 * An empty uid is rejected before any state changes. Action codes map as follows: 1 login, 2
	 * bindGoogle, 3 rebindGoogle, 4 newgame, 5 switchGoogle, 6 rebindFacebook. Any other code
	 * keeps the current lastAccountAction and persists it, so an in-memory "facebookBind" would be
	 * saved and later treated by login like "login". commit writes synchronously.
	 */
	public static void saveAccount(int accountAction, String _uid, String _googleId, String _facebookId)
	{
		if(_uid.equals(""))
		{
			Log.d(TAG, "saveAccount uid error! uid =" + _uid +
					" googleId=" + _googleId +
					" facebookId=" + _facebookId);
			return;
		}

		ACCOUNT_USER_ID = _uid;
		ACCOUNT_GOOGLE_ID = _googleId;
		ACCOUNT_FACEBOOK_ID = _facebookId;

		SharedPreferences sharedPref = MainActivity.s_instance.getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		if (accountAction == 1) lastAccountAction = "login";
		else if (accountAction == 4) lastAccountAction = "newgame";
		else if (accountAction == 3) lastAccountAction = "rebindGoogle";
		else if (accountAction == 2) lastAccountAction = "bindGoogle";
		else if (accountAction == 5) lastAccountAction = "switchGoogle";
		else if (accountAction == 6) lastAccountAction = "rebindFacebook";

		editor.putString("lastAction", lastAccountAction);
		editor.putString("uid", _uid);
		editor.putString("googleId", _googleId);
		editor.putString("facebookId", _facebookId);
		editor.commit();
	}

	private static void actionSignout(int reqCode)
	{
		if (reqCode == RC_BIND_IN) {

			Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(
					mGoogleApiClient);
			MainActivity.s_instance.startActivityForResult(signInIntent, RC_BIND_IN);
			setWaitScreen(true);
		}
		else if (reqCode == RC_REMOVE_IN)
		{
			removeBindCallBack();
		}
		else if (reqCode == RC_SWITCH_IN)
		{
			Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(
					mGoogleApiClient);
			MainActivity.s_instance.startActivityForResult(signInIntent, RC_SWITCH_IN);
			setWaitScreen(true);
		}
	}

	private static void actionConnectSuccess(){

		// A pending RC_GOOGLE_LOGIN launches the picker with RC_SIGN_IN, so the result reaches the
		// generic login branch of handleGoogleSignInResult instead of the RC_GOOGLE_LOGIN branch.
		if(mGoogleAccountRequestCode == RC_GOOGLE_LOGIN){
			Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(
					mGoogleApiClient);
			MainActivity.s_instance.startActivityForResult(signInIntent, RC_SIGN_IN);
			setWaitScreen(true);
			mGoogleAccountRequestCode = RC_NONE;

		}else{
		// Any other pending code signs out first so the picker offers a fresh account choice, then
		// either reports removal or launches with the stored code. The code is reset to RC_NONE only
		// inside this callback.
		Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
				new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {

						if (mGoogleAccountRequestCode == RC_REMOVE_IN) {
							handleGoogleSignInResult(null,RC_REMOVE_IN);
						} else {
							Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
							MainActivity.s_instance.startActivityForResult(signInIntent, mGoogleAccountRequestCode);
							setWaitScreen(true);
						}
						mGoogleAccountRequestCode = RC_NONE;
					}
				});
		}
	}
	/**
	 * Returns false without the Play Store, so callers skip registering their handle. Otherwise it
	 * returns true once the work is queued, not once it is done. A connected client signs out
	 * first and then launches or reports. A disconnected client calls connect() and leaves the
	 * rest to actionConnectSuccess.
	 */
	private static Boolean googleSignOutAndStartActivity(final int reqCode) {
		System.out.println(">>>ddddddddddddddddddddddddddddd" + reqCode);
		if (!GameHelper.isPlayStoreInstalled(Cocos2dxHelper.getActivity())) {
			System.out.println(">>>>rrrrrrrrrrrrrrrrrrrrrrr");
			return false;
		}

		mGoogleAccountRequestCode = reqCode;

		MainActivity.s_instance.runOnUiThread(new Runnable()
		{
			public void run()
			{

				if (mGoogleApiClient.isConnected()) {

					if (mGoogleAccountRequestCode == RC_REMOVE_IN) {

						Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
								new ResultCallback<Status>() {
									@Override
									public void onResult(Status status) {

										handleGoogleSignInResult(null,RC_REMOVE_IN);

									}
								});
						// The removal branch resets the pending code right away, while the sign-in
						// branch resets it only inside its callback. A second request made before
						// that callback runs therefore replaces the code the picker is launched
						// with.
						mGoogleAccountRequestCode = RC_NONE;

					} else {
						Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
								new ResultCallback<Status>() {
									@Override
									public void onResult(Status status) {
										Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
										MainActivity.s_instance.startActivityForResult(signInIntent, mGoogleAccountRequestCode);
										setWaitScreen(true);

										mGoogleAccountRequestCode = RC_NONE;
									}
								});
					}
				}else {
					mGoogleApiClient.connect();
				}
			}
		});

		return true;
	}

	/**
	 * Google bind, Facebook bind and Facebook switch all share this handle, so a newer request
	 * releases the older one's handle.
	 */
	private static void setbindCallback(int callback)
	{
		if(mBindCallBack > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mBindCallBack);
		}

		mBindCallBack = callback;
		Cocos2dxLuaJavaBridge.retainLuaFunction(mBindCallBack);
	}

	/**
	 * The userId is used only on the bind path. On the login path, ACCOUNT_FACEBOOK_ID is not
	 * updated from userId, so the reply carries the stored value. lastAccountAction stays
	 * "facebookBind" after a bind.
	 */
	public static void handleFacebookLogin(String userId) {

		ACCOUNT_TOKEN_ID = GameHelper.getDeviceUUID(Cocos2dxHelper.getActivity());
		InstallationId = GameHelper.getInstallationId();

		if("facebookBind".equals(lastAccountAction)){
			facebookBindCallback(userId);
		}
		else
			loginCallLua();
	}

	/**
	 * Calls Lua directly on the current thread, unlike _callback, which posts to the GL thread.
	 * The handle is then released.
	 */
	public static void facebookBindCallback(final String facebookID) {

		if (mBindCallBack > 0)
		{
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mBindCallBack, facebookID);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mBindCallBack);
			mBindCallBack = 0;
		}
	}

	/**
	 * Replies googleId|email and releases the handle.
	 */
	private static void bindCallBack() {

		if (mBindCallBack > 0) {

			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mBindCallBack,
					ACCOUNT_GOOGLE_ID + "|" + ACCOUNT_GOOGLE_EMAIL);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mBindCallBack);
			mBindCallBack = 0;
		}
	}

	/**
	 * The handle is registered only when the sign-in flow was queued, so without the Play Store
	 * nothing reaches Lua.
	 */
	public static void bindGoogle(final int bindCallbank) {

		if(googleSignOutAndStartActivity(RC_BIND_IN)){
			setbindCallback(bindCallbank);
		}
	}

	/**
	 * The in-memory "facebookBind" marker routes the coming Facebook result to
	 * facebookBindCallback with the Facebook user id.
	 */
	public static void bindFacebook(final int bindCallbank) {
		MainActivity.s_instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				setWaitScreen(true);
				setbindCallback(bindCallbank);
				lastAccountAction = "facebookBind";
				LoginManager.getInstance().logInWithReadPermissions(MainActivity.s_instance, Arrays.asList("public_profile"));
			}
		});
	}

	private static void setRemoveBindCallBack(int callback)
	{
		if(removeBindCallback > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(removeBindCallback);
		}

		removeBindCallback = callback;
		Cocos2dxLuaJavaBridge.retainLuaFunction(removeBindCallback);
	}

	private static int removeBindCallback = 0;

	/**
	 * Replies "success" on the UI thread rather than the GL thread. The stored Google id is left
	 * unchanged here.
	 */
	private static void removeBindCallBack(){
		if (removeBindCallback > 0)
		{
			MainActivity.s_instance.runOnUiThread(new Runnable()
			{
				public void run()
				{
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(removeBindCallback, "success");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(removeBindCallback);
					removeBindCallback = 0;
				}
			});
		}

	}

	/**
	 * Ignores a new request while a removal is still queued. The uid, token and googleId arguments
	 * are not used.
	 */
	public static void removeBindGoogle(String _uid, String token, String googleId, int removeBindCallBack) {

		if(mGoogleAccountRequestCode == RC_REMOVE_IN)
			return;

		if(googleSignOutAndStartActivity(RC_REMOVE_IN)){
			setRemoveBindCallBack(removeBindCallBack);

		}
	}

	/**
	 * The handle is retained before the UI-thread task runs. The Facebook logout always happens,
	 * but the stored Facebook id is cleared from memory and preferences only when the handle is
	 * positive. The reply is an empty string.
	 */
	public static void removeBindFacebook(String _uid, String token, String facebookId, final int removeBindCallback) {

		Cocos2dxLuaJavaBridge.retainLuaFunction(removeBindCallback);
		MainActivity.s_instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				LoginManager.getInstance().logOut();
				if (removeBindCallback > 0)
				{
					ACCOUNT_FACEBOOK_ID = "";
					SharedPreferences sharedPref = MainActivity.s_instance.getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
					sharedPref.edit().remove("facebookId").commit();
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(removeBindCallback, "");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(removeBindCallback);
				}
			}
		});
	}

	private static void setSwitchGoogleCallBack(int callback)
	{
		if(switchGoogleCallBack > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(switchGoogleCallBack);
		}

		switchGoogleCallBack = callback;
		Cocos2dxLuaJavaBridge.retainLuaFunction(switchGoogleCallBack);
	}

	/**
	 * Replies with the newly signed-in Google id, then releases the handle.
	 */
	private static void switchGoogleCallback(final String googleID)
	{
		System.out.println("谷歌id返回+++" + googleID);
		System.out.println("switchGoogleCallBack+++" + switchGoogleCallBack);
		if (switchGoogleCallBack > 0)
		{
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(switchGoogleCallBack, googleID);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(switchGoogleCallBack);
			switchGoogleCallBack = 0;
		}
	}

	public static void switchGoogleAccount(final int callback) {

		if(googleSignOutAndStartActivity(RC_SWITCH_IN))
		{
			setSwitchGoogleCallBack(callback);
		}
	}

	/**
	 * Works the same way as bindFacebook, and the reply arrives through facebookBindCallback.
	 */
	public static void switchFacebookAccount(final int switchCallBack) {
		MainActivity.s_instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				setWaitScreen(true);
				setbindCallback(switchCallBack);
				lastAccountAction = "facebookBind";
				LoginManager.getInstance().logInWithReadPermissions(MainActivity.s_instance, Arrays.asList("public_profile"));
			}
		});
	}

	/**
	 * Returns "" until saveAccount runs or login loads the saved uid.
	 */
	public static String getUid() {
		return ACCOUNT_USER_ID;
	}

	public static void switchUser() {
		MainActivity.s_instance.runOnUiThread(new Runnable()
		{
			public void run()
			{

			}
		});
	}

	public static void logout() {
		MainActivity.s_instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
			}
		});
	}

	/**
	 * Only serverId is stored; the other values are logged and dropped.
	 */
	public static void setUserInfo(String serverId, String serverName, String roleType, String roleName, String balance) {
		Log.d(TAG, "setUserInfo serverId:" + serverId + ", serverName:" + serverName + ", serverType:" + roleType + ", userName:" + roleName + ", uid:" + balance);
		GameHelper.gameServerSid = serverId;
	}

	public static void getFriends(final int callback) {
		MainActivity.s_instance.runOnUiThread(new Runnable()
		{
			public void run()
			{

			}
		});
	}

	public static void getInvitableFriends() {
		MainActivity.s_instance.runOnUiThread(new Runnable()
		{
			public void run()
			{

				// Runs only when the request dialog can show; the request outcome is only printed.
				if (GameRequestDialog.canShow()) {
					// create the content using a builder
					GameRequestContent content = new GameRequestContent.Builder()
							.setTitle("Ace of Empires")
							.setMessage("Hello, I found a good game, play with me!")
							.build();

					GameRequestDialog dialog = new GameRequestDialog(MainActivity.s_instance);
					dialog.registerCallback(MainActivity.callbackManager,
							new FacebookCallback<GameRequestDialog.Result>() {

								@Override
								public void onSuccess(GameRequestDialog.Result result) {
									System.out.print("result: " + result.getRequestId());
								}

								public void onCancel() {
									System.out.print("Request cancelled");
								}

								public void onError(FacebookException error) {
									System.out.print("Request onError");
								}

							});
					dialog.show(content);
						}
					}
				}
		);
		}

	// fb 唤醒邀约窗口
	public static void request(int actionType, String objectId, String uids, final String message) {
		// actionType, objectId and uids are only logged. The dialog shows just the message, using
		// the dialog instance held by MainActivity.
		Log.d(TAG, "request actionType:" + actionType + ", objectId:" + objectId + ", uids:" + uids + ", message:" + message);

		MainActivity.s_instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				GameRequestContent content = new GameRequestContent.Builder()
						.setMessage(message)
						.build();

				MainActivity.requestDialog.show(content);
			}
		});
	}
	// fb 分享
	public static void share(String link) {

		// A null or empty link falls back to the built-in store URL.
		String shareLink = "https://play.google.com/store/apps/details?id=com.galderex.ageofembattle.gp";
		if(link != null && !"".equals(link))
			shareLink = link;

		final String url = shareLink;
		MainActivity.s_instance.runOnUiThread(new Runnable() {
			public void run() {
				ShareLinkContent content = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse(url))
						.build();

				new ShareDialog(MainActivity.s_instance).show(content);
			}
		});
	}

	// facebook 分享调用
	public static void share(final String link, final String picture, final String name, final String caption, final String description) {
		Log.d(TAG, "share link:" + link + ", picture:" + picture + ", name:" + name + ", caption:" + caption + ", description:" + description);

		// Only the link reaches the dialog; picture, name, caption and description are only
		// logged. The registered callbacks do nothing.
		String shareLink = "https://play.google.com/store/apps/details?id=com.galderex.ageofembattle.gp";
		if(link != null && !"".equals(link))
			shareLink = link;

		final String url = shareLink;
		MainActivity.s_instance.runOnUiThread(new Runnable() {
			public void run() {
				ShareLinkContent content = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse(url))
						.build();

				ShareDialog shareDialog = new ShareDialog(MainActivity.s_instance);
				shareDialog.registerCallback(MainActivity.callbackManager, new FacebookCallback<Sharer.Result>() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException e) {
					}

					@Override
					public void onSuccess(Sharer.Result arg0) {
					}
				});
				shareDialog.show(content);
			}
		});
	}


	/**
	 * Registers the login handle first, then picks the channel. "google" without the Play Store
	 * falls back to guest. An unknown channel stores the handle but starts nothing, so no reply
	 * follows.
	 */
	public static void thirdpartLogin(String channel, int callback)
	{
		setCallback(callback);

		if("guest".equals(channel)){
			loginNotBind();
		}
		else if("google".equals(channel)){
			if(!GameHelper.isPlayStoreInstalled(Cocos2dxHelper.getActivity())){
				loginNotBind();
			}
			else{
				loginBindGoogle();
			}
		}else if("facebook".equals(channel)){
			loginBindFacebook();
		}
	}

	//google app支付相关
	private static void setPayCallBack(int callback) {
		// Releases the previous purchase handle and then retains the new one, so exactly one
		// purchase handle is held at a time.
		if(payCallback > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(payCallback);
		}

		payCallback = callback;
		Cocos2dxLuaJavaBridge.retainLuaFunction(payCallback);
	}

	/**
	 * Returns silently when subscriptions are unsupported or setup is not done, before any handle
	 * is registered, so Lua never hears back. Setup is checked again on the UI thread. The result
	 * goes through the same mPurchaseFinishedListener used for one-time purchases.
	 */
	private static void subscribe(final String configSku, final String price, final String ext, final String extra, final int callback) {
// payload 是游戏自定义信息，可用于标识关联

		if(!mHelper.subscriptionsSupported())
			return;

		if (!mHelper.isSetupDone())
			return;

		productPriceMap.put(configSku, price);
		GameEventPlugin.payInitRecord(configSku, price);
		setPayCallBack(callback);

		Log.d(TAG, "subscribe productId:" + configSku + ", price:" + price + ", ext:" + ext);
		MainActivity.s_instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (!GameHelper.isPlayStoreInstalled(Cocos2dxHelper.getActivity())) {
					Toast.makeText(MainActivity.s_instance, "Google player not Install!", Toast.LENGTH_SHORT).show();
					return;
				}

				if (!mHelper.isSetupDone()) {
					Toast.makeText(MainActivity.s_instance, "Google checkout setup failed!", Toast.LENGTH_SHORT).show();
					return;
				}

				Log.d(TAG, "Launching subscribe flow for " + configSku);
				try {
					mHelper.launchSubscriptionPurchaseFlow(MainActivity.s_instance, configSku, RC_REQUEST,
							mPurchaseFinishedListener, payrecordLoad);
				}
				catch(IabHelper.IabAsyncInProgressException e){
					Log.d(TAG, "Error onQueryInventoryFinished :" + e);
				}


			}
		});
	}

	/**
	 * Replies sku|1|purchaseTime when the SKU is owned and sku|0 otherwise. For example, an owned
	 * "sub.vip" replies "sub.vip|1|" followed by its purchase time. A failed query is logged to
	 * Parse and leaves the retained handle unreleased.
	 */
	public static void getSubStatus(final String userId, final String configSku,final int callBack) {

		if(!mHelper.subscriptionsSupported())
			return;

		if (!mHelper.isSetupDone())
			return;

		Cocos2dxLuaJavaBridge.retainLuaFunction(callBack);

		MainActivity.s_instance.runOnUiThread(new Runnable()
		{
			public void run()
			{

				if (!GameHelper.isPlayStoreInstalled(Cocos2dxHelper.getActivity())) {
					Toast.makeText(MainActivity.s_instance, "Google Play Service Required!", Toast.LENGTH_SHORT).show();
					return;
				}

				final List<String> skuList = new ArrayList<>();
				skuList.add(configSku);
				try{
					mHelper.queryInventoryAsync(false, skuList, null,
							new IabHelper.QueryInventoryFinishedListener() {
								public void onQueryInventoryFinished(IabResult result,
																	 Inventory inventory) {
									if (mHelper == null) return;

									if (result.isFailure()) {
										parseUpPayLoad(configSku, "unknow", result.toString(), "subStatusQueryInventoryFailed");
										return;
									}

									// Is there an owned subscription for this sku?
									boolean isSubs = inventory.hasPurchase(configSku);
									if(isSubs){
										Purchase googleSub = inventory.getPurchase(configSku);
										long purchaseTime = googleSub.getPurchaseTime();
										String response = configSku + "|1|" + purchaseTime;
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack, response);
									}else{
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack, configSku + "|0");
									}
									Cocos2dxLuaJavaBridge.releaseLuaFunction(callBack);
								}
							});
				}catch (Exception e){
					Log.d(TAG, "Error getSubStatus :" + e);
				}


			}
		});
	}

	/**
	 * SKUs starting with "sub." go to subscribe. Every other SKU records its price, registers the
	 * handle and then either uses PayPal or queries Google inventory.
	 */
	public static void pay(final String configSku, String price, final String ext,
						   String extra, final int callback) {
// payload 是游戏自定义信息，可用于标识关联

		if (configSku.startsWith("sub.")) {
			subscribe(configSku, price, ext, extra, callback);
			return;
		}

		productPriceMap.put(configSku, price);
		GameEventPlugin.payInitRecord(configSku, price);
		setPayCallBack(callback);




		if(paypalAvailable){         //use paypal
			MainActivity.s_instance.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					PaypalBridge.checkout(price, payCallback);
				}
			});
			return;
		}

		Log.d(TAG, "pay configSku:" + configSku + ", price:" + price + ", ext:" + ext);
		Math.round(Float.parseFloat(price) * 100);



		MainActivity.s_instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (!GameHelper.isPlayStoreInstalled(Cocos2dxHelper.getActivity())) {
					Toast.makeText(MainActivity.s_instance, "Google player not Install!", Toast.LENGTH_SHORT).show();
					return;
				}

				if (!mHelper.isSetupDone()) {
					Toast.makeText(MainActivity.s_instance, "Google checkout setup failed!", Toast.LENGTH_SHORT).show();
					return;
				}

				try {
					final List<String> skuList = new ArrayList<>();
					skuList.add(configSku);
					mHelper.queryInventoryAsync(false, skuList, null,
							new IabHelper.QueryInventoryFinishedListener() {
								public void onQueryInventoryFinished(IabResult result,
																	 Inventory inventory) {
									if (mHelper == null) return;

									if (result.isFailure()) {
										parseUpPayLoad(configSku, "unknow", result.toString(), "payQueryInventoryFailed");
										return;
									}

									try {
										// A SKU already owned, meaning an earlier purchase was
										// never consumed, is consumed first. The new purchase flow
										// then launches from the consume callback whatever the
										// consume result. An unowned SKU launches at once.
										if (inventory.hasPurchase(configSku)) {
											Purchase consumePurchase = inventory.getPurchase(configSku);

											mHelper.consumeAsync(consumePurchase, new IabHelper.OnConsumeFinishedListener() {

												@Override
												public void onConsumeFinished(Purchase purchase, IabResult result1) {

													try {
														mHelper.launchPurchaseFlow(MainActivity.s_instance, configSku, RC_REQUEST,
																mPurchaseFinishedListener, payrecordLoad);
													} catch (Exception e) {
														Log.d(TAG, "Error onConsumeFinished :" + e);
													}
												}
											});

										} else {

											mHelper.launchPurchaseFlow(MainActivity.s_instance, configSku, RC_REQUEST,
													mPurchaseFinishedListener, payrecordLoad);
										}
									} catch (IabHelper.IabAsyncInProgressException e) {
										Log.d(TAG, "Error onQueryInventoryFinished :" + e);
									}
								}
							});

				} catch (IabHelper.IabAsyncInProgressException e) {
					Log.d(TAG, "Error launching purchase flow. Another async operation in progress.");
				}

			}
		});
	}

	public static void onStart() {

	}

	public static void onStop() {
	}

	public static void showMenu(final int location, final boolean autoShowMessage) {
		Log.d(TAG, "showMenu location:" + location + ", type:" + (autoShowMessage ? "true" : "false"));
		MainActivity.s_instance.runOnUiThread(new Runnable()
		{
			public void run()
			{

			}
		});
	}

	// 事件传递
	public static void onEvent(String eventId) {

		// Logs the event with an empty parameter bundle.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.s_instance);
		Bundle params = new Bundle();
		mFirebaseAnalytics.logEvent(eventId, params);
	}
	/**
	 * Logs event_type with a single string parameter, k = v.
	 */
	public static void onEvent(String event_type, String k, String v) {
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.s_instance);
		Bundle params = new Bundle();
		params.putString(k, v);
		mFirebaseAnalytics.logEvent(event_type, params);
	}

	public static boolean checkPaypalWalletInstalled(Context context) {

		return checkInstalled(context, "com.paypal.android.p2pmobile");
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an absent package, which maps to false.
	 */
	public static boolean checkInstalled(Context ctx, String packgeName) {
		PackageManager packageManager = ctx.getPackageManager ();
		try {
			packageManager.getPackageInfo(packgeName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}


	/**
	 * Logs the click, then retains the handle and passes it to MainActivity before the UI-thread
	 * check. The completion event is logged as display starts. "main", "honor" and "shop" share
	 * one event name; any other channel is appended, so "battle" logs
	 * "AD_DISPLAY_COMPLETEDbattle". When no reward is ready, MainActivity's failure path runs
	 * instead, and exceptions are swallowed.
	 */
	public static void displayRewardVideoAd2(String channelStr, int callback) {

		try {
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.s_instance);
			Bundle params = new Bundle();
			mFirebaseAnalytics.logEvent("AD_POS_CLICKED", params);
			Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
		System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<< channelStr :" + channelStr+"  callback:"+callback);

		MainActivity.setRewardVideo(callback);
		final String fromChannel = channelStr;

		MainActivity.s_instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (MainActivity.s_instance.isRewardAvailable()) {
					System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<< 000000");
					if ("main".equals(fromChannel) || "honor".equals(fromChannel) || "shop".equals(fromChannel)) {
						FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.s_instance);
						Bundle params = new Bundle();
						mFirebaseAnalytics.logEvent("AD_DISPLAY_COMPLETEDall", params);
					} else {
						FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.s_instance);
						Bundle params = new Bundle();
						mFirebaseAnalytics.logEvent("AD_DISPLAY_COMPLETED" + fromChannel, params);
					}

					MainActivity.s_instance.displayRewardAd();

				}
				else {
					MainActivity.s_instance.callFailWatchVideo();
				}
			}
		});
		}catch (Exception e){}
	}

	/**
	 * Returns "SUCCESS" only when MainActivity reports a loaded video; "FAIL" covers both not
	 * loaded and any exception.
	 */
	public static String getVideoLoadResult(){
		String result  = "FAIL";
		try {
			boolean advideo = MainActivity.s_instance.isLoadADVideo();
			if (advideo) {
				result = "SUCCESS";
			}
		}catch (Exception e){

		}
		Log.e(TAG,"--------------->>>>>>>>>>>>>>>getVideoLoadResult advideo ===>" + result);
		return result;

	}


	/**
	 * Covers the codes that launch a sign-in activity. RC_REMOVE_IN is excluded because removal
	 * never starts one.
	 */
	public static boolean isHandlePlayStrap(int requestCode){

		return requestCode == RC_SIGN_IN
				|| requestCode == RC_SWITCH_IN
				|| requestCode == RC_BIND_IN
				|| requestCode == RC_GOOGLE_LOGIN;

	}

}
