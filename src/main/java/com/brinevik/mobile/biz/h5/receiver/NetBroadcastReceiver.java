/*
 * Broadcast receiver that, for each intent it is given, asks ConnectivityManager for the active
 * network and tells the listener whether that network is connected; which broadcasts arrive
 * depends on where it is registered.
 */
package com.brinevik.mobile.biz.h5.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports each connectivity change to its listener as connected or not.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    private NetConnectedListener listener;

    public interface NetConnectedListener {
        void onNetChange(boolean isConnected);
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (listener != null) {
            // No active network (null) counts as disconnected; with no listener set, the broadcast
            // is ignored.
            listener.onNetChange(info != null && info.isConnected());
        }
    }
}
