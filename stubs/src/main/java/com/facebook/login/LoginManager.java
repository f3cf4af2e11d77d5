// Stand-in for the Facebook SDK's login manager (a sign-in service, not served): the login
// screen is the host's; its answer comes back through CallbackManager.onActivityResult.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xfb00;
    private static final String TAG = "LoginManager";
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        Log.i(TAG, "registerCallback");
        // A RESULT_OK without a non-empty userId also ends in onCancel here; the Facebook SDK
        // reports a failed login through onError.
        CallbackManager.Factory.register(manager, LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String userId = data == null ? null : data.getStringExtra("userId");
            if (resultCode == Activity.RESULT_OK && userId != null && !userId.isEmpty()) {
                callback.onSuccess(new LoginResult(new AccessToken(userId)));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i(TAG, "logInWithReadPermissions " + permissions);
        Intent intent = new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Only logs; the Facebook SDK's logOut also clears the current access token and profile.
     */
    public void logOut() {
        Log.i(TAG, "logOut");
    }
}
