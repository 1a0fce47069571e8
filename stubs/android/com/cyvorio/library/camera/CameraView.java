// Stand-in for the camera library's preview view (no device camera): start() reports the camera open,
// capturePicture() hands back a JPEG of a white page with five lines of dark and grey "ink".
package com.cyvorio.library.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    private List<CameraListener> listeners = new ArrayList<CameraListener>();
    private boolean started;
    private Flash flash = Flash.OFF;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gestures are dropped in this stub; the library's CameraView binds each gesture to the action
     * on its preview.
     */
    public void mapGesture(Gesture gesture, GestureAction action) {
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    /**
     * The flag is dropped in this stub; in the library's CameraView it decides whether taking a
     * picture plays a shutter sound.
     */
    public void setPlaySounds(boolean playSounds) {
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public Flash getFlash() {
        return flash;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : new ArrayList<CameraListener>(listeners)) {
                    listener.onCameraOpened(new CameraOptions());
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public void destroy() {
        started = false;
        listeners.clear();
    }

    /** Degrees the picture must be turned to stand upright; the stand-in's pictures already do. */
    public int getOritation() {
        return 0;
    }

    /** Returns false when the camera is not started; else the picture reaches the listeners. */
    public boolean capturePicture() {
        if (!started) {
            return false;
        }
        int width = 600, height = 800;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // five lines of "ink" on a white page, alternately dark and grey
            int band = (y - 40) / 160;
            boolean ink = y >= 40 && (y - 40) % 160 < 60 && band < 5;
            int color = !ink ? Color.WHITE : band % 2 == 0 ? Color.DKGRAY : Color.GRAY;
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = x >= 40 && x < width - 40 ? color : Color.WHITE;
            }
        }
        Bitmap page = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        page.compress(Bitmap.CompressFormat.JPEG, 90, out);
        final byte[] jpeg = out.toByteArray();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : new ArrayList<CameraListener>(listeners)) {
                    listener.onPictureTaken(jpeg);
                }
            }
        });
        return true;
    }
}
