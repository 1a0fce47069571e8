// Stand-in for the camera library's flash modes: OFF and TORCH, as the shoot screens use them.
package com.cyvorio.library.camera;

public enum Flash {
    OFF, TORCH
}
