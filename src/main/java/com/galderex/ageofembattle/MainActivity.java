/*
 * Connects the Cocos2d-x activity to PlaystrapPlugin, Facebook login and a rewarded video ad.
 * onCreate keeps the instance in a static field, registers a Facebook login callback, checks for
 * the PayPal wallet, starts the plugin and loads the first ad. Each activity result goes to
 * Facebook's callback manager first, then to either Google sign-in handling or the plugin's other
 * request handling. Lua stores a function handle with setRewardVideo, and callRewardVideo answers
 * that handle once, with SUCCESS or FAIL, on the GL thread.
 */
package com.galderex.ageofembattle;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.auth.api.Auth;
import com.rewardedvideo.RewardedVideoAd;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The game's activity: joins the engine to the plugins, routes activity results to Facebook,
 * Google sign-in and billing, and runs the rewarded video for Lua.
 */
public class MainActivity extends Cocos2dxActivity {
	/**
	 * Set in onCreate; callRewardVideo posts to the GL thread through it, so it must not be null
	 * when an ad reward arrives.
	 */
	public static MainActivity s_instance;
	public static CallbackManager callbackManager;
	public static GameRequestDialog requestDialog;

	/**
	 * A Lua function handle, where 0 means no caller is waiting; each answer sets it back to 0.
	 */
	private static int rewardVideoCallback = 0;
	private AppEventsLogger appEventsLogger;
	private RewardedVideoAd rewardedVideoAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_instance = this;
		appEventsLogger = AppEventsLogger.newLogger(this);

		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// Every outcome of the login (success, cancel or error) hides the wait screen;
				// only success stores the user id and passes it on.
				PlaystrapPlugin.setWaitScreen(false);
				String userId = loginResult.getAccessToken().getUserId();
				PlaystrapPlugin.ACCOUNT_FACEBOOK_ID = userId;
				PlaystrapPlugin.handleFacebookLogin(userId);
			}

			@Override
			public void onCancel() {
				PlaystrapPlugin.setWaitScreen(false);
			}

			@Override
			public void onError(FacebookException error) {
				PlaystrapPlugin.setWaitScreen(false);
			}
		});
		requestDialog = new GameRequestDialog(this);

		PlaystrapPlugin.paypalAvailable = PlaystrapPlugin.checkPaypalWalletInstalled(this);
		PlaystrapPlugin.onCreate(this);

		rewardedVideoAd = new RewardedVideoAd(this, new RewardedVideoAd.Listener() {
			@Override
			public void onRewarded() {
				callRewardVideo("SUCCESS");
			}
		});
		rewardedVideoAd.load();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches Facebook's callback manager, whatever its request code; only then
		// is it sent to exactly one of the two plugin paths.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		if (PlaystrapPlugin.isHandlePlayStrap(requestCode)) {
			PlaystrapPlugin.handleGoogleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data), requestCode);
		} else {
			PlaystrapPlugin.onRquestHelper(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		PlaystrapPlugin.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PlaystrapPlugin.onStop();
	}

	@Override
	protected void onDestroy() {
		// The plugin is torn down before the engine's own teardown, the reverse of the order in
		// the other lifecycle methods.
		PlaystrapPlugin.onDestroy();
		super.onDestroy();
	}

	public AppEventsLogger getAppEventsLogger() {
		return appEventsLogger;
	}

	/** The Lua handle that the next rewarded video answers, once. */
	public static void setRewardVideo(int callback) {
		rewardVideoCallback = callback;
	}

	public boolean isRewardAvailable() {
		return rewardedVideoAd.isLoaded();
	}

	/**
	 * Gives the same answer as isRewardAvailable.
	 */
	public boolean isLoadADVideo() {
		return rewardedVideoAd.isLoaded();
	}

	public void displayRewardAd() {
		rewardedVideoAd.show();
		// Starts loading the next ad right after showing one, so that a later availability check
		// can return true again.
		rewardedVideoAd.load();
	}

	public void callFailWatchVideo() {
		callRewardVideo("FAIL");
	}

	private static void callRewardVideo(final String result) {
		// The handle is read and cleared before the Lua call is posted, so only the first answer
		// counts. For example, after setRewardVideo(12), onRewarded sends SUCCESS to 12, and a
		// later callFailWatchVideo finds 0 and does nothing.
		if (rewardVideoCallback > 0) {
			final int callback = rewardVideoCallback;
			rewardVideoCallback = 0;
			s_instance.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, result);
					// Releasing the handle after its single call keeps Lua from holding the
					// function forever; the handle is never used again.
					Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
				}
			});
		}
	}
}
