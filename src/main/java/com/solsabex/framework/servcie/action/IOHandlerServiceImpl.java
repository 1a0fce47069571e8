/*
 * Runs posted Runnables one at a time on a single HandlerThread started in the constructor. They
 * go through a Handler bound to that thread's Looper. releaseAll quits the Looper, which ends the
 * thread.
 */
package com.solsabex.framework.servcie.action;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 在独立的HandlerThread中执行任务<br>
 * 
 */
public class IOHandlerServiceImpl implements IOHandlerService {
    private Handler handler;

    public IOHandlerServiceImpl(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        // Posted Runnables run as message callbacks and skip handleMessage; only plain messages
        // reach it.
        handler = new Handler(thread.getLooper()){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                IOHandlerServiceImpl.this.dispatchMessage(msg);
            }

        };

    }

    @Override
    public void releaseAll() {
        if(handler != null) {
            // Tasks still waiting in the queue are dropped by quit rather than run.
            handler.getLooper().quit();
        }
    }

    @Override
    public void post(Runnable r) {
        if(handler != null) {
            handler.post(r);
        }
    }

    @Override
    public void postDelayed(Runnable r, long delayMillis) {
        if(handler != null) {
            handler.postDelayed(r, delayMillis);
        }
    }

    private void dispatchMessage(Message msg){
    }

}
