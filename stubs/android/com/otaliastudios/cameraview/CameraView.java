// Stand-in for the otaliastudios CameraView 1.x library (not served here): a plain FrameLayout without a camera; capturePicture() hands the listeners the picture the run set with setPicture(byte[]), or a small generated JPEG.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    private final List<CameraListener> listeners = new ArrayList<>();
    private Flash flash = Flash.OFF;
    private boolean started;
    private boolean destroyed;
    private byte[] picture;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Follows the owner: started on resume, stopped on pause, destroyed on destroy. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                start();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                stop();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                destroy();
            }
        });
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public void start() {
        if (!destroyed) {
            started = true;
        }
    }

    public void stop() {
        started = false;
    }

    public void destroy() {
        started = false;
        destroyed = true;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    /** The bytes the next captures deliver; null goes back to a generated JPEG. */
    public void setPicture(byte[] jpeg) {
        this.picture = jpeg;
    }

    /**
     * Takes a picture while the camera is started: like a real camera, the listeners get it later,
     * from the main thread's queue. Nothing happens while the camera is stopped.
     */
    public void capturePicture() {
        if (!started) {
            return;
        }
        final byte[] jpeg = picture != null ? picture.clone() : generatedJpeg();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (CameraListener listener : new ArrayList<>(listeners)) {
                listener.onPictureTaken(jpeg);
            }
        });
    }

    private static byte[] generatedJpeg() {
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
