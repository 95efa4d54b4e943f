// Stand-in for the budiyev code-scanner library (not served here): the scanner's preview area, a plain FrameLayout without a camera; deliver(String) hands a scan to its CodeScanner.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {

    // The scanner built on this view, so that a run holding only the view can deliver a scan.
    CodeScanner scanner;

    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The run's scan, handed to the scanner built on this view (see CodeScanner.deliver); false if there is none. */
    public boolean deliver(String text) {
        return scanner != null && scanner.deliver(text);
    }
}
