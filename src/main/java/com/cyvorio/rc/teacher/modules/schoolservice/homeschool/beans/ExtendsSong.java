/*
 * Adds an index field to Song; the caller sets it, and the three constructor arguments go straight
 * to Song.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans;

import com.solsabex.framework.audio.bean.Song;

/**
 * A song that knows which row of the list plays it.
 */
public class ExtendsSong extends Song {

    public int index;

    public ExtendsSong(boolean remote, String url, String localPath) {
        super(remote, url, localPath);
    }
}
