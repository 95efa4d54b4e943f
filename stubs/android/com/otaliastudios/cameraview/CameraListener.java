// Stand-in for the otaliastudios CameraView 1.x library (not served here): camera events, of which only the taken picture is used.
package com.otaliastudios.cameraview;

public abstract class CameraListener {

    /** The picture as JPEG bytes. */
    public void onPictureTaken(byte[] jpeg) {
    }
}
