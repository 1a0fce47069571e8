package com.cyvorio.rc.teacher.modules.utils.lame;

/**
 * Both methods are native, so their library must be loaded before either is called.
 */
public class SimpleLame {
    public static native int encode(short[] leftData, short[] rightData, int samplesPerChannel, byte[] mp3buf);

    public static native int flush(byte[] mp3buf);
}
