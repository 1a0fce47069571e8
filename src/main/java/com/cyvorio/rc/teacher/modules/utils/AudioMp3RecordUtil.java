/*
 * Records mono 16-bit PCM from the microphone and hands it to a DataEncodeThread that writes MP3
 * data to a file. startRecord opens the recorder, the output stream and the encoder, then starts a
 * RecordingRunnable on a one-thread executor. That runnable reads buffers, queues them for
 * encoding and reports a level and the elapsed time. stopRecord only clears the recording flag.
 * The runnable then stops the recorder, waits for the encoder to finish and reports the finished
 * file. Listener callbacks run on the executor thread, not the UI thread.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.cyvorio.rc.teacher.modules.utils.lame.DataEncodeThread;
import com.cyvorio.rc.teacher.modules.utils.lame.PCMFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioMp3RecordUtil {
    OnAudioStatusUpdateListener statusListener;
    /**
     * 存储录音结束后文件的地址
     */
    File outputFile;

    /**
     * One worker thread, so a second recording's loop cannot run until the previous loop has
     * ended.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    int bufferSize;
    private int volume = 0;
    private int sampleRate;
    private int bitsPerSample;
    AudioRecord audioRecord = null;
    short[] audioBuffer;
    FileOutputStream outputStream = null;
    boolean recording = false;
    long startTime;

    DataEncodeThread encodeThread;

    private PCMFormat pcmFormat;

    public AudioMp3RecordUtil(int sampleRate, int bitsPerSample, PCMFormat pcmFormat) {
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.pcmFormat = pcmFormat;
    }

    /**
     * Defaults are 44100 Hz and 16-bit PCM.
     */
    public AudioMp3RecordUtil() {
        this(44100, 16, PCMFormat.PCM_16BIT);
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        statusListener = listener;
    }

    /**
     * Records from the microphone and encodes to MP3 into the file until stopRecord.
     */
    public void startRecord(File file) throws IOException {
        outputFile = file;
        // The minimum buffer size is used both as the AudioRecord buffer and as the length of the
        // short array that each read fills.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioBuffer = new short[bufferSize];
        outputStream = new FileOutputStream(file);
        // The encoder is started before recording begins so it is ready for the first queued
        // buffer.
        encodeThread = new DataEncodeThread(outputStream, bufferSize);
        encodeThread.start();
        audioRecord.startRecording();
        startTime = System.currentTimeMillis();
        RecordingRunnable runnable = new RecordingRunnable();
        runnable.recorder = this;
        // The flag is set before the runnable is submitted, so a stopRecord issued right away is
        // not overwritten by a late start.
        recording = true;
        executor.execute(runnable);
    }

    /**
     * Ends the recording (the file is finished on the recording thread); returns its length in ms.
     */
    public long stopRecord() throws IOException {
        // The loop exits only after its current blocking read returns, so the file is completed
        // later, when onRecordFinished fires. The returned duration counts from startRecording.
        recording = false;
        return System.currentTimeMillis() - startTime;
    }

    /**
     * 计算当前音量
     */
    final void computeVolume(short[] audioData, int readSize) {
        // Computes the root mean square of the samples read. Example: samples 3 and -4 give
        // sqrt((9+16)/2) ≈ 3. A zero readSize leaves the previous volume unchanged.
        long v = 0;
        for (int i = 0; i < readSize; i++) {
            v += audioData[i] * audioData[i];
        }
        if (readSize > 0)
            volume = (int) Math.sqrt(v / (double) readSize);

    }

    public interface OnAudioStatusUpdateListener {
        /**
         * 录音中...
         *
         * @param db 当前声音分贝
         * @param time 录音时长
         */
        void onStatusUpdate(double db, long time);

        /**
         * 录音结束，录音文件
         *
         * @param filePath 文件路径
         */
        void onRecordFinished(String filePath);
    }

    public interface OnFinishListener{

    }
}
