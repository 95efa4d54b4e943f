// Stand-in for the dm7 ZBar barcode scanner library (its native libraries cannot load under Robolectric): a plain FrameLayout without a camera; deliver(String) hands the run's scanned code to the result handler.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.widget.FrameLayout;

public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private boolean cameraStarted;
    private boolean autoFocus;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        cameraStarted = true;
    }

    public void stopCamera() {
        cameraStarted = false;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /**
     * The run's scan: while the camera is started, the result handler gets a Result with these
     * contents, on the calling thread. Returns whether the scan was delivered.
     */
    public boolean deliver(String contents) {
        if (!cameraStarted || resultHandler == null) {
            return false;
        }
        resultHandler.handleResult(new Result(contents));
        return true;
    }
}
