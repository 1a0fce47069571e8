/*
 * Shared record of the foreground activity and when foreground began.
 */
package com.mob.mobapm.config;

public class ActivityState {
    // 前台界面的activity名称
    String activityName = null;
    // 某activity的onResume之后记录的时间
    long resumedAt = 0;
}
