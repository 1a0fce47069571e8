/*
 * Accepts Runnables, to run at once or after a delay, on a background thread.
 */
package com.solsabex.framework.servcie.action;

import com.solsabex.framework.servcie.BaseService;

/**
 * 在后台线程中执行任务 <br>
 * <p/>
 */
public interface IOHandlerService extends BaseService {
    public void post(Runnable r);

    public void postDelayed(Runnable r, long delayMillis);
}
