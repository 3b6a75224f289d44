/*
 * Runs queued Tasks in FIFO order on the business thread, waiting the backoff delay for the
 * current failure count before each run. A run stops at the first task that returns 2, keeps it at
 * the head and reschedules with a higher count. Any other result removes the task and resets the
 * count. Subclasses implement observeNetwork, which init calls, and call postConnectionAvailable
 * when connectivity returns; that resets the count and reschedules pending work.
 */
package com.oblera.pulse.tracker.internal.network;

import android.content.Context;

import com.oblera.pulse.tracker.internal.threads.HandlerWrapper;

import java.util.LinkedList;
import java.util.List;

public abstract class NetworkTaskManager {

    private final Context appContext;
    private final Runnable resetStateRunnable;
    private final Runnable executeTasksRunnable;
    private final HandlerWrapper businessThreadHandler;
    private final BackoffStrategy backoffStrategy;
    private final List<Task> enqueuedTasks;

    private int failedAttemptCount;

    NetworkTaskManager(Context appContext, HandlerWrapper businessThreadHandler, BackoffStrategy backoffStrategy) {
        this.appContext = appContext;
        this.businessThreadHandler = businessThreadHandler;
        this.backoffStrategy = backoffStrategy;

        resetStateRunnable = new Runnable() {
            @Override
            public void run() {
                resetState();
            }
        };

        executeTasksRunnable = new Runnable() {
            @Override
            public void run() {
                executeTasks();
            }
        };

        enqueuedTasks = new LinkedList<>();
        failedAttemptCount = 0;
    }

    private void executeTasksAfterDelay() {
        final long delay = backoffStrategy.getBackoffDelay(failedAttemptCount);
        businessThreadHandler.postDelayed(executeTasksRunnable, delay);
    }

    public void enqueue(Task task) {
        enqueuedTasks.add(task);
        // Only a task added to an empty queue schedules a run; enqueuing A and then B before the
        // delay ends gives one run that executes both.
        if (enqueuedTasks.size() == 1) {
            // Execution is only scheduled when the queue was empty before this task
            executeTasksAfterDelay();
        }
    }

    void executeTasks() {
        // Clearing any pending post makes sure a direct call does not leave a second run
        // scheduled.
        businessThreadHandler.removeCallbacks(executeTasksRunnable);

        while (!enqueuedTasks.isEmpty()) {
            Task task = enqueuedTasks.get(0);
            if (task.executeWithConnection() == 2) {
                break;
            }
            enqueuedTasks.remove(task);
            failedAttemptCount = 0;
        }

        if (enqueuedTasks.isEmpty()) {
            // No remaining tasks
            failedAttemptCount = 0;
        } else {
            // Remaining tasks - (the first task failed) - retry
            failedAttemptCount++;
            // After two failing runs in a row, for example, the next delay is getBackoffDelay(2).
            rescheduleAfterFailure();
        }
    }

    public final void init() {
        observeNetwork(appContext);
    }

    protected void postConnectionAvailable() {
        businessThreadHandler.post(resetStateRunnable);
    }

    protected void rescheduleAfterFailure() {
        executeTasksAfterDelay();
    }

    abstract protected void observeNetwork(Context appContext);

    void resetState() {
        // The pending run is cancelled so that the fresh delay at count zero replaces it.
        businessThreadHandler.removeCallbacks(executeTasksRunnable);
        failedAttemptCount = 0;
        if (!enqueuedTasks.isEmpty()) {
            executeTasksAfterDelay();
        }
    }

    public void retryNetworkOperations() {
        resetState();
    }
}
