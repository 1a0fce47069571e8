// Stand-in for the camera library's listener: told when the camera opens and when a picture is taken.
package com.cyvorio.library.camera;

public abstract class CameraListener {

    public void onCameraOpened(CameraOptions options) {
    }

    public void onPictureTaken(byte[] jpeg) {
    }
}
