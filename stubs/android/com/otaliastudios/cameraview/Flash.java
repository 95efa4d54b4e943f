// Stand-in for the otaliastudios CameraView 1.x library (not served here): the flash setting.
package com.otaliastudios.cameraview;

public enum Flash {
    OFF,
    ON
}
