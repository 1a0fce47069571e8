/*
 * Counts down whole seconds with a java.util.Timer that fires every 1000 ms and hands each tick to
 * the UI thread through UiThreadHandler, where remainingSeconds is read and decremented. Set the
 * listener and the seconds before start(), which reports onTimeStart, then onTick for each value
 * down to 0, and stops itself once the count drops below zero.
 */
package com.cyvorio.rc.teacher.widgets;

import com.solsabex.framework.utils.UiThreadHandler;

import java.util.Timer;
import java.util.TimerTask;

public class AdvanceTimer {

    public interface TimeChangeListener {
        void onTick(int remainingSeconds);

        void onTimerStop(int remainingSeconds);

        void onTimeStart(int remainingSeconds);
    }

    private Timer timer;

    private int remainingSeconds;

    private TimeChangeListener listener;

    private boolean running;

    public AdvanceTimer() {
        timer = new Timer();
    }

    public void setRemainingSeconds(int seconds) {
        this.remainingSeconds = seconds;
    }

    public void setTimeChangeListener(TimeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * start() can schedule only while the Timer is live; once stop() or release() has cancelled
     * it, a cancelled Timer refuses new tasks.
     */
    public void start() {
        running = true;
        if (listener != null) {
            listener.onTimeStart(remainingSeconds);
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With 3 seconds set, ticks report 3, 2, 1 and 0; the fifth run sees -1
                        // and calls stop(), so onTimerStop receives -1.
                        if (remainingSeconds >= 0) {
                            if (listener != null) {
                                listener.onTick(remainingSeconds);
                            }
                            remainingSeconds--;
                        } else {
                            stop();
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    public void stop() {
        timer.cancel();
        running = false;
        if (listener != null) {
            listener.onTimerStop(remainingSeconds);
        }
    }
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
