/*
 * Singleton facade over the framework's ImageFetcher with three ways to load. The first delivers a
 * raw bitmap to a listener on a new thread. The second loads plainly into a view with a default
 * resource. The third passes the result through a RoundDisplayer before setting it. That third
 * path records in mViewUrls the url each view last asked for, and its callback sets the bitmap
 * only while that record still matches, so a reused row never shows an older image.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cyvorio.rc.teacher.widgets.RoundDisplayer;
import com.solsabex.framework.imageloader.base.ImageLoaderListener;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images into views through the framework's image fetcher.
 */
public class ImageFetcher {

    private static final ImageFetcher sInstance = new ImageFetcher();
    /** The url each view was last given; the view's own tag stays the caller's. Read on the main thread only. */
    private final Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();

    public static ImageFetcher getImageFetcher() {
        return sInstance;
    }

    public interface ImageFetcherListener {
        /** Called on a worker thread; the bitmap is null when the image can't be read. */
        void onLoadComplete(String imageUrl, Bitmap bitmap, Object object);
    }

    public void loadImage(final String url, final Object object, final ImageFetcherListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getBitmap runs on this new thread, so the listener must switch threads itself
                // before touching any views.
                listener.onLoadComplete(url, com.solsabex.framework.utils.ImageFetcher.getInstance().getBitmap(url), object);
            }
        }).start();
    }

    public void loadImage(String url, ImageView view, int defaultRes) {
        com.solsabex.framework.utils.ImageFetcher.getInstance().loadImage(url, view, defaultRes);
    }

    public void loadImage(final String url, ImageView view, int defaultRes, final RoundDisplayer displayer) {
        // A defaultRes of 0 means no placeholder, and the view keeps whatever it showed before.
        if (defaultRes != 0) {
            view.setImageResource(defaultRes);
        }
        // The url is recorded before the load starts, so the callback's check sees it. The weak
        // keys let a discarded view be garbage-collected.
        mViewUrls.put(view, url);
        com.solsabex.framework.utils.ImageFetcher.getInstance().loadImage(url, view, new ImageLoaderListener() {
            @Override
            public void onProgressUpdate(String loadedUrl, View loadedView, int current, int total) {
            }

            @Override
            public void onLoadComplete(String loadedUrl, Bitmap bitmap, Object tag) {
                // The callback's tag argument is cast to the ImageView, so the framework must pass
                // the target view there.
                ImageView imageView = (ImageView) tag;
                // A recycled view may have been given another url meanwhile.
                if (TextUtils.equals(url, mViewUrls.get(imageView))) {
                    // displayer must be non-null, and what it returns is what the view shows.
                    imageView.setImageBitmap(displayer.display(bitmap));
                }
            }
        });
    }
}
