// Stand-in for Google Play services' optional pending result (not served).
package com.google.android.gms.common.api;

public interface OptionalPendingResult<R> extends PendingResult<R> {
}
