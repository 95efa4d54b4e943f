// Stand-in for the budiyev code-scanner library (not served here): the camera's auto-focus modes.
package com.budiyev.android.codescanner;

public enum AutoFocusMode {
    SAFE,
    CONTINUOUS
}
