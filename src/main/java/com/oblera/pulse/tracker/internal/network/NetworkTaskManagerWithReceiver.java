/*
 * Watches the network through a receiver registered for CONNECTIVITY_ACTION. Each broadcast posts
 * a connectivity check onto the business thread. Only when the active network reports connected
 * does the check call postConnectionAvailable, which resets the backoff and reschedules queued
 * tasks.
 */
package com.oblera.pulse.tracker.internal.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblera.pulse.tracker.internal.threads.HandlerWrapper;
import com.oblera.pulse.tracker.internal.utils.ContextUtils;

class NetworkTaskManagerWithReceiver extends NetworkTaskManager {

    private final BroadcastReceiver receiver;
    private final Runnable checkConnectionRunnable;
    /**
     * A separate reference to the handler is kept because the base class's handler field is
     * private.
     */
    private final HandlerWrapper businessThreadHandler;

    NetworkTaskManagerWithReceiver(Context appContext, HandlerWrapper businessThreadHandler, BackoffStrategy backoffStrategy) {
        super(appContext, businessThreadHandler, backoffStrategy);
        this.businessThreadHandler = businessThreadHandler;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                postCheckConnection();
            }
        };

        checkConnectionRunnable = new Runnable() {
            @Override
            public void run() {
                // The check runs on the business thread rather than inside onReceive, and a
                // broadcast that reports a disconnect triggers nothing.
                if (isConnected(appContext)) {
                    postConnectionAvailable();
                }
            }
        };
    }

    boolean isConnected(Context appContext) {
        boolean connected = false;
        // Any exception from the system service, such as a SecurityException when the
        // network-state permission is missing, leaves connected false.
        try {
            final ConnectivityManager connectivityManager =
                    (ConnectivityManager) ContextUtils.getSystemService(appContext, Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            // Connectivity state unavailable, treat as not connected
        }
        return connected;
    }

    @Override
    protected void observeNetwork(Context appContext) {
        ContextUtils.registerReceiver(appContext, receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    void postCheckConnection() {
        businessThreadHandler.post(checkConnectionRunnable);
    }

}
