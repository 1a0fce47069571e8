/*
 * Registers for connectivity broadcasts through MsgCenter when constructed and unregisters in
 * releaseAll; each broadcast sends the current active NetworkInfo, or null, to the Observable's
 * observers.
 */
package com.solsabex.framework.servcie.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solsabex.framework.servcie.Observable;
import com.solsabex.framework.utils.MsgCenter;

/**
 * Tells its observers of each network change, with the active network (null when there is none).
 */
public class NetworkObserverImpl extends Observable<NetworkInfo> implements NetworkObserver {

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reads the active network from ConnectivityManager instead of from the intent's
            // extras, so observers get the state as of delivery.
            notifyObservers(manager.getActiveNetworkInfo());
        }
    };

    public NetworkObserverImpl() {
        MsgCenter.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void releaseAll() {
        // Needed to stop the broadcasts, since the constructor registered the receiver.
        MsgCenter.unregisterReceiver(mReceiver);
    }
}
