/*
 * Runs the version check on a new background thread, fetching OnlineVersionInfo from the
 * check-version URL through DataAcquirer. It then posts to the main thread through UiThreadHandler
 * to act on the reply. There, a forced check whose reply is available, reports a newer version and
 * has a non-empty download URL shows the description as a toast and opens the URL in a viewer
 * activity. The listener, if one was given, is then called with the info in every case. No state
 * is kept between calls.
 */
package com.cyvorio.rc.teacher.modules.services.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineVersionInfo;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;

public class UpdateServiceImpl implements UpdateService {

    @Override
    public void checkVersion(final boolean force, final OnCheckVersionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fetch blocks, which is why it runs on this worker thread and not on the
                // caller's.
                final OnlineVersionInfo info = new DataAcquirer<OnlineVersionInfo>()
                        .get(OnlineServices.getCheckVersionUrl(), new OnlineVersionInfo());
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (force && info.isAvailable() && info.hasNewVersion && !TextUtils.isEmpty(info.downloadUrl)) {
                            Context context = BaseApp.getAppContext();
                            ToastUtils.showShortToast(context, info.description);
                            // The application context starts this activity, not an activity
                            // context, so FLAG_ACTIVITY_NEW_TASK is required.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        if (listener != null) {
                            listener.onCheckFinish(info);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Nothing to release, because each check owns its own short-lived thread.
     */
    @Override
    public void releaseAll() {
    }
}
