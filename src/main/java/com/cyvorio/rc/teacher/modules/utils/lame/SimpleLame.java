package com.cyvorio.rc.teacher.modules.utils.lame;

/**
 * Both methods hand on to the LAME encoder (LameNative).
 */
public class SimpleLame {
    public static int encode(short[] leftData, short[] rightData, int samplesPerChannel, byte[] mp3buf) {
        return LameNative.encode(leftData, rightData, samplesPerChannel, mp3buf);
    }

    public static int flush(byte[] mp3buf) {
        return LameNative.flush(mp3buf);
    }
}
