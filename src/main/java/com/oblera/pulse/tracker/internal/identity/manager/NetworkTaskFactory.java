/*
 * Builds NetworkTask instances that all share one MergeHelper and NetworkTaskManager, while each
 * task takes a CisServiceWrapper from the provider, so the caller only supplies the callback that
 * receives the merged identity.
 */
package com.oblera.pulse.tracker.internal.identity.manager;

import com.oblera.pulse.tracker.internal.di.Provider;
import com.oblera.pulse.tracker.internal.network.NetworkTaskManager;

class NetworkTaskFactory {

    private final MergeHelper mergeHelper;
    private final NetworkTaskManager networkTaskManager;
    private final Provider<CisServiceWrapper> serviceWrapperProvider;

    NetworkTaskFactory(MergeHelper mergeHelper, NetworkTaskManager networkTaskManager, Provider<CisServiceWrapper> serviceWrapperProvider) {
        this.mergeHelper = mergeHelper;
        this.networkTaskManager = networkTaskManager;
        this.serviceWrapperProvider = serviceWrapperProvider;
    }

    public NetworkTask create(NetworkTask.Callback callback) {
        // The provider is asked once per create call, and the task keeps the wrapper it received
        // here.
        return new NetworkTask(mergeHelper, networkTaskManager, serviceWrapperProvider.get(), callback);
    }
}
