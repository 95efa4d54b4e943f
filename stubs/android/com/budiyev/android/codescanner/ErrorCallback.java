// Stand-in for the budiyev code-scanner library (not served here): receives camera errors.
package com.budiyev.android.codescanner;

public interface ErrorCallback {
    void onError(Throwable error);
}
