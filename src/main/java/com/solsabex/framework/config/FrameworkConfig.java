/*
 * A single shared instance answers where the app keeps its files.
 */
package com.solsabex.framework.config;

import com.solsabex.framework.utils.BaseApp;

import java.io.File;

/**
 * 框架配置 <br>
 */
public class FrameworkConfig {

    private static FrameworkConfig sConfig = new FrameworkConfig();

    public static FrameworkConfig getFrameworkConfig() {
        return sConfig;
    }

    /**
     * The app's own files directory, where its records and caches go.
     */
    public String getAppRootDir() {
        File dir = BaseApp.getAppContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is the fallback.
        if (dir == null) {
            dir = BaseApp.getAppContext().getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
