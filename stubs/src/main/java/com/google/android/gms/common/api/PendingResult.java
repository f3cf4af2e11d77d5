// Stand-in for Google Play services' pending result (not served): results arrive later, on
// the main looper.
package com.google.android.gms.common.api;

public interface PendingResult<R> {
    void setResultCallback(ResultCallback<R> callback);

    void addStatusListener(StatusListener listener);

    interface StatusListener {
        void onComplete(Status status);
    }
}
