// Stand-in for Google sign-in options (a sign-in service, not served): what to ask for.
package com.google.android.gms.auth.api.signin;

/**
 * Keeps only the email flag; Play services' options also hold the requested scopes.
 */
public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);
    private final boolean email;

    private GoogleSignInOptions(boolean email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return "GoogleSignInOptions{email=" + email + "}";
    }

    public static final class Builder {
        private boolean email;

        public Builder(GoogleSignInOptions base) {
            email = base.email;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email);
        }
    }
}
