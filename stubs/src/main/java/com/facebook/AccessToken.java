// Stand-in for the Facebook SDK's access token (not served): only the user id.
package com.facebook;

public final class AccessToken {
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
