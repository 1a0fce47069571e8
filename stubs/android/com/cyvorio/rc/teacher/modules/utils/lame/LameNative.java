// Stand-in for the native LAME library (liblamemp3): encodes 44100 Hz mono 16-bit PCM to MP3 with jump3r, the Java port of LAME.
package com.cyvorio.rc.teacher.modules.utils.lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class LameNative {

    private static LameEncoder sEncoder;

    public static synchronized int encode(short[] leftData, short[] rightData, int samplesPerChannel, byte[] mp3buf) {
        if (sEncoder == null) {
            sEncoder = new LameEncoder(new AudioFormat(44100, 16, 1, true, false), 32,
                    LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_LOW, false);
        }
        byte[] pcm = new byte[samplesPerChannel * 2];
        for (int i = 0; i < samplesPerChannel; i++) {
            pcm[2 * i] = (byte) leftData[i];
            pcm[2 * i + 1] = (byte) (leftData[i] >> 8);
        }
        return sEncoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
    }

    /** Ends the stream: the last frames go to mp3buf and the next encode starts a new one. */
    public static synchronized int flush(byte[] mp3buf) {
        if (sEncoder == null) {
            return 0;
        }
        int size = sEncoder.encodeFinish(mp3buf);
        sEncoder.close();
        sEncoder = null;
        return size;
    }
}
