/*
 * Returns two app directories: the internal files dir as the root, and an images folder inside the
 * cache dir that is created on demand.
 */
package com.cyvorio.rc.teacher.modules.utils;

import com.solsabex.framework.utils.BaseApp;

import java.io.File;

/**
 * The app's directories (made on first use).
 */
public class DirContext {

    public static File getRootDir() {
        return BaseApp.getAppContext().getFilesDir();
    }

    /** Temporary images, e.g. a photo taken for a web page. */
    public static File getTempImageDir() {
        File dir = new File(BaseApp.getAppContext().getCacheDir(), "images");
        // mkdirs returns false when the folder already exists; its result is ignored, so the File
        // is returned either way.
        dir.mkdirs();
        return dir;
    }
}
