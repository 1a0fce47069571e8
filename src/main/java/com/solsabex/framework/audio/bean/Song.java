/*
 * Serializable record of one audio item with no setters: the remote flag decides whether url or
 * localPath is the source the player reads.
 */
package com.solsabex.framework.audio.bean;

import java.io.Serializable;

/**
 * 音频 <br>
 * A remote song plays from url, a local one from localPath.
 */
public class Song implements Serializable {
    private boolean remote;
    private String url;
    private String localPath;

    public Song(boolean remote, String url, String localPath) {
        this.remote = remote;
        this.url = url;
        this.localPath = localPath;
    }

    public boolean isRemote() {
        return remote;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }
}
