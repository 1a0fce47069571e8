/*
 * Thin wrappers over the app context and LocalBroadcastManager, so callers never pass a context.
 * The global trio uses system broadcasts limited to this package. The local trio stays in-process.
 * A receiver must be unregistered through the same trio that registered it.
 */
package com.solsabex.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 消息中心 <br>
 * Global broadcasts go through the app context (receivers stay inside the app); local ones stay
 * in this process.
 */
public class MsgCenter {

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Context ctx = BaseApp.getAppContext();
        // From API 33, receivers registered at runtime need an export flag. RECEIVER_NOT_EXPORTED
        // stops other apps from delivering to them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ctx.registerReceiver(receiver, filter);
        }
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    public static void unregisterReceiver(BroadcastReceiver receiver) {
        BaseApp.getAppContext().unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Intent intent) {
        Context ctx = BaseApp.getAppContext();
        // Naming the package makes the broadcast explicit, so only this app's receivers get it.
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }

    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // All local calls reach the same manager through the app context, so a receiver registered
        // here hears sendLocalBroadcast from anywhere in the process.
        LocalBroadcastManager.getInstance(BaseApp.getAppContext()).registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(BaseApp.getAppContext()).unregisterReceiver(receiver);
    }

    public static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(BaseApp.getAppContext()).sendBroadcast(intent);
    }
}
