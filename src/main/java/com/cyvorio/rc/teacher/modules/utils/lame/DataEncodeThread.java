/*
 * Producers call addTask from any thread to queue copies of PCM buffers. Each call posts message
 * 0, and the encoder thread drains the whole queue per message, writing every MP3 chunk as soon as
 * it is made. getHandler blocks until run has built the handler, so start() must be called before
 * addTask or before sending the final message 1.
 */
package com.cyvorio.rc.teacher.modules.utils.lame;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Encodes the recorded PCM to MP3 (SimpleLame) on its own thread and writes it to the file; message 1 on its
 * handler encodes what is left, flushes the encoder and ends the thread.
 */
public class DataEncodeThread extends Thread {

    private final FileOutputStream mOutputStream;
    private final byte[] mMp3Buffer;
    private final List<short[]> mTasks = new ArrayList<short[]>();
    private final CountDownLatch mReady = new CountDownLatch(1);
    private Handler mHandler;

    public DataEncodeThread(FileOutputStream outputStream, int bufferSize) {
        mOutputStream = outputStream;
        // Example: a bufferSize of 1024 gives 7200 + 1024 * 2 * 1.25 = 9760 bytes; every encode
        // and the final flush reuse this one buffer.
        mMp3Buffer = new byte[(int) (7200 + bufferSize * 2 * 1.25)];
    }

    @Override
    public void run() {
        // The looper has to exist on this thread before the Handler is built, so that messages are
        // handled here.
        Looper.prepare();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                while (encodeNext()) {
                    // encodes every waiting buffer
                }
                if (msg.what == 1) {
                    write(SimpleLame.flush(mMp3Buffer));
                    Looper.myLooper().quit();
                }
            }
        };
        // Releases the callers waiting in getHandler, now that mHandler is set.
        mReady.countDown();
        Looper.loop();
    }

    public Handler getHandler() {
        try {
            mReady.await();
        } catch (InterruptedException e) {
            // If the wait is interrupted, the handler returned may still be null.
            Thread.currentThread().interrupt();
        }
        return mHandler;
    }

    /** Queues a copy of the first size samples for encoding. */
    public void addTask(short[] data, int size) {
        synchronized (mTasks) {
            // Queuing a copy lets the caller reuse its buffer while this one waits to be encoded.
            mTasks.add(Arrays.copyOf(data, size));
        }
        getHandler().sendEmptyMessage(0);
    }

    private boolean encodeNext() {
        short[] task;
        synchronized (mTasks) {
            if (mTasks.isEmpty()) {
                return false;
            }
            task = mTasks.remove(0);
        }
        // The same samples are passed as both the left and the right channel.
        write(SimpleLame.encode(task, task, task.length, mMp3Buffer));
        return true;
    }

    private void write(int size) {
        // A size of zero or less writes nothing; write errors are printed and encoding goes on.
        if (size > 0) {
            try {
                mOutputStream.write(mMp3Buffer, 0, size);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
