// Stand-in for the Firebase instance id SDK (not served here): holds the token the messaging
// service stand-in issued to this install.
package com.google.firebase.iid;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token FCM issued to this install, null before. */
    public String getToken() {
        return token;
    }

    /** Plumbing for the messaging service stand-in (another package, hence public). */
    public static void setToken(String t) {
        token = t;
    }
}
