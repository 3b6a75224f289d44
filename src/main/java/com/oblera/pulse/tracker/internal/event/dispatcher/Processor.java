/*
 * Sends the stored events of one identity at a time, as a chain of batches. process clears older
 * records for the identity, then either drops its events when tracking is not allowed or loads its
 * batches and starts the network task on the first one. Each completion callback deletes the sent
 * batch and starts the next, so batches go out one after another. When the list runs out, the
 * listener is told and a new item is requested. On failure the remaining events are written back
 * once, and the failed batch stays at the head.
 */
package com.oblera.pulse.tracker.internal.event.dispatcher;

import com.oblera.pulse.tracker.internal.components.DataProcessor;
import com.oblera.pulse.tracker.internal.repository.EventDao;
import com.oblera.pulse.tracker.internal.repository.Identity;
import com.oblera.pulse.tracker.internal.repository.IdentityDao;
import com.oblera.pulse.tracker.internal.utils.AssertionUtils;

import java.util.LinkedList;
import java.util.List;

class Processor extends DataProcessor<Identity> {

    private final IdentityDao identityDao;
    private final EventDao eventDao;
    private final EventLoader eventLoader;
    private final DispatchManager.Listener callback;

    /**
     * Null while no identity is being processed; otherwise it holds the batches still to send, and
     * the head is the one in flight.
     */
    private List<Batch> batches;
    private final NetworkTask task;
    /**
     * Guards the write-back so that repeated failure callbacks for the same identity update the
     * events only once; process resets it.
     */
    private boolean eventsSaved;

    Processor(
            IdentityDao identityDao,
            EventDao eventDao,
            EventLoader eventLoader,
            NetworkTaskFactory networkTaskFactory,
            DispatchManager.Listener callback) {
        this.identityDao = identityDao;
        this.eventDao = eventDao;
        this.eventLoader = eventLoader;
        this.callback = callback;

        task = networkTaskFactory.create(new NetworkTask.Callback() {
            @Override
            public void onDispatchCompleted() {
                cleanupAfterDispatch();
            }

            @Override
            public void onDispatchFailed() {
                saveUpdatedEventsAfterFailure();
            }
        });
    }

    private void dispatchNextBatch() {
        AssertionUtils.assertNotNull(batches);
        AssertionUtils.assertFalse("Wanted to dispatch a batch but list is empty.", batches.isEmpty());

        Batch batch = batches.get(0);
        AssertionUtils.assertFalse("Wanted to dispatch a batch but it is empty.", batch.isEmpty());

        task.start(batch);
    }

    void cleanupAfterDispatch() {
        AssertionUtils.assertNotNull(batches);
        AssertionUtils.assertFalse(
                "Wanted to do cleanup after dispatch but found no batches. " +
                "This shouldn't happen.",
                batches.isEmpty());

        // The head is the batch that just succeeded, so removing it makes the next batch the head
        // for dispatchNextBatch.
        Batch b = batches.remove(0);
        eventDao.delete(b.getItems());

        if (batches.isEmpty()) {
            batches = null;
            callback.onDispatchDone();
            requestNewItem();
        }
        else {
            dispatchNextBatch();
        }
    }

    void saveUpdatedEventsAfterFailure() {
        if (eventsSaved) {
            return;
        }

        AssertionUtils.assertNotNull(batches);
        // Covers the failed head batch as well as the ones never sent.
        for (Batch batch : batches) {
            eventDao.update(batch.getItems());
        }
        eventsSaved = true;
    }

    @Override
    protected void process(Identity data) {
        identityDao.deletePrevious(data.id);

        if (!data.isTrackingAllowed()) {
            // User has opt-out from tracking. We delete everything we
            // have for this identity.
            eventDao.deleteEventsForIdentity(data.id);
            // Let the DispatchManager know that we have dealt with it.
            callback.onDispatchDone();
            requestNewItem();
            return;
        }

        batches = new LinkedList<>(eventLoader.getBatchesForIdentity(data));

        // With no batches nothing would ever call back, so the identity is finished here the same
        // way as after its last batch.
        if (batches.isEmpty()) {
            batches = null;
            // Let the DispatchManager know that we have dealt with it.
            callback.onDispatchDone();
            requestNewItem();
            return;
        }

        eventsSaved = false;
        dispatchNextBatch();
    }
}
