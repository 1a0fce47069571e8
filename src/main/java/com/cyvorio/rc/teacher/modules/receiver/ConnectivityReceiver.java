/*
 * Starts a stash upload from connectivity-change broadcasts at most once an hour, and only when
 * the active network is available Wi-Fi.
 */
package com.cyvorio.rc.teacher.modules.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.cyvorio.rc.teacher.modules.classgroup.upload.UploadHelper.StashUploader;
import com.cyvorio.rc.teacher.modules.utils.PreferenceStore;

public class ConnectivityReceiver extends BroadcastReceiver {

    private ConnectivityManager connectivityManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The last upload time is kept in PreferenceStore under time_last_upload_stash, so the
            // hourly limit holds across receiver instances.
            long lastTime = PreferenceStore.getLong("time_last_upload_stash");
            if (System.currentTimeMillis() - lastTime >= DateUtils.HOUR_IN_MILLIS) {
                // 有网络的情况下，每小时上传一次（低于一小时的网络切换不触发上传）
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // A change to mobile data or a lost network leaves the timestamp as it is, so the
                // next Wi-Fi connection still uploads.
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // 同时启动
                    PreferenceStore.put("time_last_upload_stash", Long.valueOf(System.currentTimeMillis()));
                    StashUploader.getInstance(context).upload();
                }
            }
        }
    }
}
