/*
 * Crops a bitmap to its largest centred square and hands that square to RoundedBitmapDisplayer,
 * with a radius of half the side.
 */
package com.cyvorio.rc.teacher.widgets;

import android.graphics.Bitmap;

import com.cyvorio.rc.teacher.modules.utils.RoundedBitmapDisplayer;

/**
 * Shows an image as a circle.
 */
public class RoundDisplayer {

    public Bitmap display(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For example, a 200x120 source gives size 120 and a crop starting at x 40, y 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        return RoundedBitmapDisplayer.roundBitmap(square, size / 2f, size / 2f, 0, 0);
    }
}
