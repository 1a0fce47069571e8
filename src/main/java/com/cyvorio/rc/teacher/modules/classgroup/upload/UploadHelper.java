/*
 * Sends locally stored texts to the server in the background and removes each one the server
 * accepts. StashUploader is a single instance for the whole process. Its upload method starts one
 * worker thread that walks the stash folder, posts each file's text and deletes the file on
 * success. A flag guarded by the instance lock keeps a second upload from starting while one is
 * running.
 */
package com.cyvorio.rc.teacher.modules.classgroup.upload;

import android.content.Context;

import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

public class UploadHelper {

    /**
     * Sends the data kept in the stash dir (one JSON text per file) to the server; each file is
     * deleted once the server has taken it, so a failed one is tried again on the next upload.
     */
    public static class StashUploader {

        private static StashUploader sInstance;
        private final File mStashDir;
        private boolean mUploading;

        private StashUploader(Context context) {
            mStashDir = new File(context.getFilesDir(), "stash");
        }

        public static synchronized StashUploader getInstance(Context context) {
            if (sInstance == null) {
                // Keeps the application context, so the single instance never holds on to an
                // activity.
                sInstance = new StashUploader(context.getApplicationContext());
            }
            return sInstance;
        }

        public synchronized void upload() {
            // A call made during a running upload is dropped, not queued. Files stashed in the
            // meantime wait for the next call.
            if (mUploading) {
                return;
            }
            mUploading = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        File[] files = mStashDir.listFiles();
                        // listFiles returns null when the folder does not exist or cannot be read,
                        // which here means there is nothing to send.
                        if (files != null) {
                            for (File file : files) {
                                BaseObject result = new DataAcquirer<BaseObject>().post(OnlineServices.getUploadStashUrl(),
                                        readText(file), new BaseObject());
                                if (result.isAvailable()) {
                                    file.delete();
                                }
                            }
                        }
                    } finally {
                        // The flag is cleared in finally under the same lock that upload takes, so
                        // even a thrown error lets the next call start.
                        synchronized (StashUploader.this) {
                            mUploading = false;
                        }
                    }
                }
            }.start();
        }

        private static String readText(File file) {
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                // Reads the whole file into memory before it is decoded as UTF-8 and posted as one
                // text.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                return out.toString("UTF-8");
            } catch (IOException e) {
                return "";
            }
        }
    }
}
