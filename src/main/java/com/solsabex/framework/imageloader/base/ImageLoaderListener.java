/*
 * Callbacks of one image load: progress as current of total for a view, then the result with the
 * caller's tag.
 */
package com.solsabex.framework.imageloader.base;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 图片加载回调 <br>
 * onLoadComplete runs on the main thread, with a null bitmap when the image could not be loaded.
 */
public interface ImageLoaderListener {

    public void onProgressUpdate(String url, View view, int current, int total);

    public void onLoadComplete(String url, Bitmap bitmap, Object tag);
}
