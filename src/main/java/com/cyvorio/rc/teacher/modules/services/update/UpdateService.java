/*
 * Service contract for the version check, registered under SERVICE_NAME; callers pass a force flag
 * and an optional listener.
 */
package com.cyvorio.rc.teacher.modules.services.update;

import com.cyvorio.rc.teacher.modules.beans.OnlineVersionInfo;
import com.solsabex.framework.servcie.BaseService;

/**
 * 版本更新: asks the server for the newest version of the app.
 */
public interface UpdateService extends BaseService {

    String SERVICE_NAME = "com.cyvorio.wb_update";

    /**
     * Checks in the background; with force a newer version is offered at once (its download page
     * opens). The listener (may be null) gets the reply on the main thread.
     */
    void checkVersion(boolean force, OnCheckVersionListener listener);

    /**
     * Single-method callback that receives the fetched info whether or not it reports a usable
     * reply or a newer version.
     */
    interface OnCheckVersionListener {
        void onCheckFinish(OnlineVersionInfo info);
    }
}
