// Stand-in for the push SDK's message receiver: a broadcast (action ACTION_MESSAGE, extra "message") carries the pushed message.
package com.cyvorio.base.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaiduPushReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.cyvorio.base.service.push.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            showMsgInStatusBar(intent.getStringExtra("message"));
        }
    }

    public void showMsgInStatusBar(String msg) {
    }
}
