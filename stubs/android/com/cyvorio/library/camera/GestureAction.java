// Stand-in for the camera library's gesture actions.
package com.cyvorio.library.camera;

public enum GestureAction {
    NONE
}
