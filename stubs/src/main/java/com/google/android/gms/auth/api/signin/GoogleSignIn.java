// Stand-in for Google sign-in (a sign-in service, not served): remembers the last account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    /** Plumbing for the Auth.GoogleSignInApi stand-in (another package, hence public). */
    public static void setLastSignedInAccount(GoogleSignInAccount account) {
        lastAccount = account;
    }
}
