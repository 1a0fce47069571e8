/*
 * Pairs each PCM sample width with its number of bytes per frame and the matching Android
 * AudioFormat encoding constant, fixed per constant.
 */
package com.cyvorio.rc.teacher.modules.utils.lame;

import android.media.AudioFormat;

public enum PCMFormat {
    PCM_8BIT(1, AudioFormat.ENCODING_PCM_8BIT), PCM_16BIT(2, AudioFormat.ENCODING_PCM_16BIT);
    private int bytesPerFrame;
    private int audioFormat;

    PCMFormat(int bytesPerFrame, int audioFormat) {
        this.bytesPerFrame = bytesPerFrame;
        this.audioFormat = audioFormat;
    }
}
