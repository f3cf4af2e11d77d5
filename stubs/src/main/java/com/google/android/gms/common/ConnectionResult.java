// Stand-in for Google Play services' connection result (not served): carries the error text.
package com.google.android.gms.common;

public final class ConnectionResult {
    private final String errorMessage;

    public ConnectionResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
