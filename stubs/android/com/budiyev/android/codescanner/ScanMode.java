// Stand-in for the budiyev code-scanner library (not served here): what the scanner does after a decode.
package com.budiyev.android.codescanner;

public enum ScanMode {
    /** Stops the preview after the first decoded code. */
    SINGLE,
    /** Keeps decoding while the preview runs. */
    CONTINUOUS,
    /** Shows the preview without decoding. */
    PREVIEW
}
