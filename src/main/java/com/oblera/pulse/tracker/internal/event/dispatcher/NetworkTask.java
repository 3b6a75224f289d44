package com.oblera.pulse.tracker.internal.event.dispatcher;

import com.oblera.pulse.tracker.internal.network.NetworkTaskManager;
import com.oblera.pulse.tracker.internal.network.Task;
import com.oblera.pulse.tracker.internal.utils.AssertionUtils;

/**
 * Sends one batch to the data collector. A success or a rejected batch (400) completes the
 * dispatch; anything else fails it and the batch is sent again later.
 */
class NetworkTask implements Task {

    interface Callback {
        void onDispatchCompleted();

        void onDispatchFailed();
    }

    private Batch batch;

    private final NetworkTaskManager networkTaskManager;
    private final DataCollectorServiceWrapper serviceWrapper;
    private final Callback callback;

    NetworkTask(NetworkTaskManager networkTaskManager, DataCollectorServiceWrapper serviceWrapper, Callback callback) {
        this.networkTaskManager = networkTaskManager;
        this.serviceWrapper = serviceWrapper;
        this.callback = callback;
    }

    @Override
    public int executeWithConnection() {
        AssertionUtils.assertNotNull(batch);
        final int status = serviceWrapper.dispatchEvents(batch);

        if (status != DataCollectorServiceWrapper.SUCCESS && status != DataCollectorServiceWrapper.BAD_REQUEST) {
            callback.onDispatchFailed();
            return 2;
        }

        // Cleared before the callback, which may start the next batch on this task.
        batch = null;
        callback.onDispatchCompleted();
        return 1;
    }

    public void start(Batch nextBatch) {
        AssertionUtils.assertNull(batch);
        batch = nextBatch;
        networkTaskManager.enqueue(this);
    }
}
