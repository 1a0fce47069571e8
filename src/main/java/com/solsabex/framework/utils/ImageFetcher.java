/*
 * Loads images from resources, files or http(s) into views or listeners, keeping the decoded
 * bitmaps in a shared memory cache. Every asynchronous request goes through load, which runs
 * loadBitmap on one of two worker threads and posts the result to the main thread. loadBitmap
 * checks the cache first, then decodes by url prefix, and caches any bitmap it gets. The view
 * overload records the latest url per view in mViewUrls and checks it when the image lands. That
 * record and the view changes assume calls come from the main thread.
 */
package com.solsabex.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.base.ImageLoaderListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载 <br>
 * Urls: http(s)://..., file://path (or a plain path) and drawable://resId. Images are read on a
 * worker thread and handed over on the main thread; the default resource shows meanwhile and
 * stays when the image can't be read. Read bitmaps are kept in a small memory cache.
 */
public class ImageFetcher {

    /**
     * Built eagerly when the class loads; both getters hand out this one instance, so the cache
     * and threads are shared app-wide.
     */
    private static ImageFetcher sInstance = new ImageFetcher();
    /**
     * Two threads cap the number of reads running at once, and further requests queue. The threads
     * are daemons so they never keep the process alive.
     */
    private ExecutorService mExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "image-fetcher");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** The url each view was last given; the view's own tag stays the caller's. Read on the main thread only. */
    private Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();
    /**
     * sizeOf counts bytes, so the cap is 8,388,608 bytes. For example, a 1000x1000 ARGB_8888
     * bitmap is 4,000,000 bytes, so only two of them fit before the least recently used one is
     * evicted.
     */
    private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ImageFetcher getInstance() {
        return sInstance;
    }

    public static ImageFetcher getImageFetcher() {
        return sInstance;
    }

    /**
     * Must run on the main thread, since the default image is set right away. A defaultRes of 0
     * leaves whatever the view shows now.
     */
    public void loadImage(final String url, final ImageView view, int defaultRes) {
        if (defaultRes != 0) {
            view.setImageResource(defaultRes);
        }
        mViewUrls.put(view, url);
        load(url, new ImageLoaderListener() {
            @Override
            public void onProgressUpdate(String u, android.view.View v, int current, int total) {
            }

            @Override
            public void onLoadComplete(String u, Bitmap bitmap, Object tag) {
                // A recycled view may have been given another url meanwhile.
                if (TextUtils.equals(url, mViewUrls.get(view))) {
                    view.setImageBitmap(bitmap);
                }
            }
        }, null);
    }

    /**
     * For a displayer (e.g. one that rounds the bitmap into its view): it gets the default
     * resource's bitmap first, then the image.
     */
    public void loadImage(String url, ImageLoaderListener displayer, int defaultRes) {
        if (defaultRes != 0) {
            Bitmap def = getBitmap("drawable://" + defaultRes);
            if (def != null) {
                displayer.onLoadComplete(url, def, null);
            }
        }
        load(url, displayer, null);
    }

    /**
     * The listener gets the bitmap with the view as its tag; it is not called when the image
     * can't be read.
     */
    public void loadImage(String url, ImageView view, ImageLoaderListener listener) {
        load(url, listener, view);
    }

    /**
     * Shared by every asynchronous overload. Requests are never cancelled, and a null result never
     * reaches the listener, so no callback follows a failed read.
     */
    private void load(final String url, final ImageLoaderListener listener, final Object tag) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url);
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            listener.onLoadComplete(url, bitmap, tag);
                        }
                    }
                });
            }
        });
    }

    public Bitmap getBitmap(String url) {
        return loadBitmap(url);
    }

    /**
     * Reads the image now (blocking); null when the url is empty or can't be read.
     */
    public Bitmap loadBitmap(String url) {
        // Empty urls return before the cache and are never cached.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = mCache.get(url);
        // A holder may recycle the bitmap it was given: such a one is read again.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        try {
            if (url.startsWith("drawable://")) {
                // A suffix that is not a number throws, which the catch below turns into a logged
                // failure.
                int resId = Integer.parseInt(url.substring("drawable://".length()));
                bitmap = BitmapFactory.decodeResource(BaseApp.getAppContext().getResources(), resId);
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Each of connect and read may take up to 15 seconds, so a dead host can hold a
                // worker thread for up to 30 seconds.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                InputStream in = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                conn.disconnect();
            } else {
                bitmap = BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring("file://".length()) : url);
            }
        } catch (Exception e) {
            // Any failure is logged instead of thrown.
            Log.w("ImageFetcher", "can't read " + url, e);
        }
        // Only decoded bitmaps are cached, so a failed url is tried again on its next request.
        if (bitmap != null) {
            mCache.put(url, bitmap);
        }
        return bitmap;
    }
}
