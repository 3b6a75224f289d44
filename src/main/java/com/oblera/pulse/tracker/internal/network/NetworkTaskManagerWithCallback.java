/*
 * Connects the system connectivity service to NetworkTaskManager: observeNetwork registers a
 * default-network callback whose onAvailable calls postConnectionAvailable, and the constructor
 * only forwards its arguments.
 */
package com.oblera.pulse.tracker.internal.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.oblera.pulse.tracker.internal.threads.HandlerWrapper;
import com.oblera.pulse.tracker.internal.utils.ContextUtils;

/**
 * Retries at once when a network becomes available (API 26 and later).
 */
class NetworkTaskManagerWithCallback extends NetworkTaskManager {

    NetworkTaskManagerWithCallback(Context appContext, HandlerWrapper businessThreadHandler, BackoffStrategy backoffStrategy) {
        super(appContext, businessThreadHandler, backoffStrategy);
    }

    @Override
    protected void observeNetwork(Context appContext) {
        final ConnectivityManager connectivityManager =
                ContextUtils.getSystemService(appContext, Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service, the method returns without registering anything.
        if (connectivityManager == null) {
            return;
        }
        try {
            // onAvailable fires whenever a default network is gained, including right at
            // registration if one already exists, so postConnectionAvailable can run immediately
            // after this call.
            connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    postConnectionAvailable();
                }
            });
        } catch (Exception e) {
            // Without the callback, tasks are still retried by backoff
        }
    }
}
