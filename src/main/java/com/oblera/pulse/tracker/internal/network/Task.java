package com.oblera.pulse.tracker.internal.network;

/**
 * A piece of network work run by NetworkTaskManager.
 */
public interface Task {
    /**
     * Runs the task on the business thread.
     *
     * @return 1 when the task is done, 2 when it failed and must be retried later.
     */
    int executeWithConnection();
}
