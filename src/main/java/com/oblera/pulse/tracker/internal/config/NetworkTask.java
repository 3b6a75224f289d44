/*
 * Wraps one configuration download as a task. start() enqueues it on the NetworkTaskManager, which
 * later calls executeWithConnection. A fetched configuration goes to the callback, while a failed
 * fetch returns without calling it.
 */
package com.oblera.pulse.tracker.internal.config;

import com.oblera.pulse.tracker.internal.network.NetworkTaskManager;
import com.oblera.pulse.tracker.internal.network.Task;
import com.oblera.pulse.tracker.internal.repository.Configuration;

/**
 * Downloads the configuration, retried by the NetworkTaskManager until it succeeds.
 */
class NetworkTask implements Task {

    interface Callback {
        void onConfigurationDownloaded(Configuration configuration);
    }

    private final NetworkTaskManager networkTaskManager;
    private final ConfigurationServiceWrapper serviceWrapper;
    private final Callback callback;

    NetworkTask(NetworkTaskManager networkTaskManager, ConfigurationServiceWrapper serviceWrapper, Callback callback) {
        this.networkTaskManager = networkTaskManager;
        this.serviceWrapper = serviceWrapper;
        this.callback = callback;
    }

    @Override
    public int executeWithConnection() {
        final Configuration configuration = serviceWrapper.fetchConfiguration();
        if (configuration == null) {
            // Returns 2 when the wrapper gave null, which covers a thrown call, a non-2xx status
            // or an empty body.
            return 2;
        }
        callback.onConfigurationDownloaded(configuration);
        // Returns 1 only after the callback has run.
        return 1;
    }

    public void start() {
        networkTaskManager.enqueue(this);
    }
}
