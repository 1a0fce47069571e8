/*
 * getConfig returns the current settings at once. While they are not available and no load is
 * running, it starts one background load. A good result replaces mConfig, and a bad one is dropped
 * so that the next call tries again.
 */
package com.cyvorio.rc.teacher.modules.services.config;

import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineNoticeInfo;
import com.solsabex.framework.datacache.DataAcquirer;

/**
 * Loads the settings the first time they are asked for; a failed load is tried again on the next ask.
 */
public class OnlineConfigServiceImpl implements OnlineConfigService {

    private OnlineNoticeInfo mConfig = new OnlineNoticeInfo();
    /**
     * Set under the lock before the thread starts and cleared by that thread, so repeated calls
     * during a load start no second thread.
     */
    private boolean mLoading;

    @Override
    public synchronized OnlineNoticeInfo getConfig() {
        if (!mConfig.isAvailable() && !mLoading) {
            mLoading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OnlineNoticeInfo config = new DataAcquirer<OnlineNoticeInfo>().get(OnlineServices.getConfigUrl(),
                            new OnlineNoticeInfo());
                    synchronized (OnlineConfigServiceImpl.this) {
                        if (config.isAvailable()) {
                            mConfig = config;
                        }
                        mLoading = false;
                    }
                }
            }).start();
        }
        // A caller that got the old object keeps it after the load finishes, so it must call again
        // to see the new settings.
        return mConfig;
    }

    @Override
    public void releaseAll() {
    }
}
