// Stand-in for Google Play services' call status (not served): a status code, 0 is success.
package com.google.android.gms.common.api;

public final class Status {
    private final int code;

    public Status(int code) {
        this.code = code;
    }

    public int getStatusCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "Status{" + code + "}";
    }
}
