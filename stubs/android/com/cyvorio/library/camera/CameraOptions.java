// Stand-in for the camera library's opened-camera description (no device properties here).
package com.cyvorio.library.camera;

public class CameraOptions {
}
