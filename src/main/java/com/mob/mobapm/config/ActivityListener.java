/*
 * Tracks whether the app is in the foreground from activity lifecycle callbacks, keeping the
 * shared ActivityState current. The first resume after a background period records the time and
 * calls ForegroundCollector.onForeground. Stopping the last activity that was recorded as resumed
 * clears the state and calls onBackground.
 */
package com.mob.mobapm.config;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import com.mob.mobapm.core.ForegroundCollector;
import com.mob.tools.utils.ActivityTracker;

class ActivityListener implements ActivityTracker.Tracker {

    ActivityState state;

    @Override
    public void onCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onStarted(Activity activity) {

    }

    @Override
    public void onResumed(Activity activity) {
        // resumedAt of 0 means the app is not in the foreground, so only the first resume after
        // backgrounding notifies the collector; later resumes only update the name.
        if (state.resumedAt == 0) {
            state.resumedAt = SystemClock.elapsedRealtime();
            ForegroundCollector.getInstance().onForeground();
        }
        // With activity A resumed and then B resumed, the name becomes B, so when A stops no
        // background event fires; only B stopping does.
        state.activityName = activity.toString();
    }

    @Override
    public void onPaused(Activity activity) {
    }

    @Override
    public void onStopped(Activity activity) {


        // the foreground activity stopped, so the app went to background
        if (state.activityName == null || activity.toString().equals(state.activityName)) {

            state.resumedAt = 0;
            state.activityName = null;
            ForegroundCollector.getInstance().onBackground();
        }





    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onDestroyed(Activity activity) {
        // A destroy that arrives while the app is still marked as in the foreground is treated as
        // a stop, and is matched against the recorded name in the same way.
        if (state.resumedAt > 0) {
            onStopped(activity);
        }
    }
}
