// Stand-in for Google Play services' Auth entry point (a sign-in service, not served): the
// account picker is the host's screen; its answer comes back as intent extras.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("GOOGLE_SIGN_IN_API");
    public static final GoogleSignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    private static final class SignInApi implements GoogleSignInApi {
        private static final String TAG = "GoogleSignInApi";
        private static final int CANCELED = 12501;
        private static final int SIGN_IN_REQUIRED = 4;

        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            Log.i(TAG, "getSignInIntent");
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            Log.i(TAG, "getSignInResultFromIntent " + (data == null ? null : data.getExtras()));
            String id = data == null ? null : data.getStringExtra("googleId");
            if (id == null || id.isEmpty()) {
                return new GoogleSignInResult(null, new Status(CANCELED));
            }
            GoogleSignInAccount account = new GoogleSignInAccount(id, data.getStringExtra("email"));
            GoogleSignIn.setLastSignedInAccount(account);
            return new GoogleSignInResult(account, new Status(0));
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            Log.i(TAG, "signOut");
            GoogleSignIn.setLastSignedInAccount(null);
            Status ok = new Status(0);
            return new Posted<>(ok, ok);
        }

        @Override
        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            Log.i(TAG, "silentSignIn");
            // GoogleSignIn keeps this account only in a static field here, so after a process
            // restart this gives SIGN_IN_REQUIRED, while Google Play services keeps the signed-in
            // account across restarts.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
            GoogleSignInResult r = new GoogleSignInResult(account,
                    new Status(account != null ? 0 : SIGN_IN_REQUIRED));
            return new Posted<>(r, r.getStatus());
        }
    }

    /** A result already known, handed over through the main looper, never synchronously. */
    private static final class Posted<R> implements OptionalPendingResult<R> {
        private final R result;
        private final Status status;

        Posted(R result, Status status) {
            this.result = result;
            this.status = status;
        }

        @Override
        public void setResultCallback(ResultCallback<R> callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }

        @Override
        public void addStatusListener(PendingResult.StatusListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(status));
        }
    }
}
