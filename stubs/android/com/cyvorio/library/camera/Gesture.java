// Stand-in for the camera library's preview gestures.
package com.cyvorio.library.camera;

public enum Gesture {
    SCROLL_HORIZONTAL
}
