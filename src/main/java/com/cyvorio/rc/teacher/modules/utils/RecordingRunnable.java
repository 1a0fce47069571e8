/*
 * Runs the capture loop of one AudioMp3RecordUtil recording and shares that recorder's fields
 * directly. While the recording flag stays set, it reads PCM, queues it to the encoder and reports
 * a decibel value. Once stopped, it releases the microphone, tells the encoder no more data is
 * coming, waits for it and then reports the file path. The output stream is closed whatever
 * happens.
 */
package com.cyvorio.rc.teacher.modules.utils;

import com.solsabex.framework.clientlog.LogUtil;

import java.io.IOException;

class RecordingRunnable implements Runnable {

    AudioMp3RecordUtil recorder;

    @Override
    public void run() {
        recorder.recording = true;

        while (recorder.recording) {
            // read blocks until samples arrive; zero or negative results (errors) are skipped, so
            // nothing is queued or reported for them.
            int readSize = recorder.audioRecord.read(recorder.audioBuffer, 0, recorder.bufferSize);
            if (readSize > 0) {
                recorder.encodeThread.addTask(recorder.audioBuffer, readSize);
                recorder.computeVolume(recorder.audioBuffer, readSize);

                long v = 0;
                for (int i = 0; i < readSize; i++) {
                    v += recorder.audioBuffer[i] * recorder.audioBuffer[i];
                }
                // This is ten times log10 of the mean squared sample. Example: a mean square of
                // 10000 gives 40, a full-scale 32767 signal gives about 90.3, and an all-zero
                // buffer gives negative infinity.
                double db = 10 * Math.log10(v / (double) readSize);
                LogUtil.log("mp3rec", "分贝值:" + db);// db为分贝数
                if (recorder.statusListener != null) {
                    recorder.statusListener.onStatusUpdate(db, System.currentTimeMillis() - recorder.startTime);
                }

            }
        }
        // The recorder is stopped and released before the end message, so no PCM can be queued
        // after it.
        try {
            recorder.audioRecord.stop();
            recorder.audioRecord.release();
            recorder.audioRecord = null;

            // tell encode thread that -- no more PCM data to encode
            android.os.Message msg = android.os.Message.obtain(recorder.encodeThread.getHandler(), 1);
            // Message code 1 marks the end of the PCM data for the encode thread.
            msg.sendToTarget();

            LogUtil.log("mp3rec", "waiting for encoding thread");
            // Wait for encode thread
            recorder.encodeThread.join();

            // Reached only after join returns, so the encoder has finished before the listener is
            // told the file path. If join is interrupted, onRecordFinished is not called.
            LogUtil.log("mp3rec", "done encoding thread");
            if (recorder.statusListener != null) {
                recorder.statusListener.onRecordFinished(recorder.outputFile.getPath());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here, after the encoder has stopped, even when the wait was
            // interrupted.
            if (null != recorder.outputStream) {
                try {
                    recorder.outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
