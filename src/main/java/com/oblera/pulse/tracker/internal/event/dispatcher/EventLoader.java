/*
 * Turns an identity's stored events into size-limited batches for dispatch. Each not-ready event
 * is first rewritten by EventUpdater. Events that are still not ready, or that exceed
 * MAX_REQUEST_SIZE on their own, are collected and deleted through the DAO. The rest are packed
 * greedily, in stored order, into batches whose getJsonLength stays within the limit.
 */
package com.oblera.pulse.tracker.internal.event.dispatcher;

import com.oblera.pulse.tracker.internal.repository.Event;
import com.oblera.pulse.tracker.internal.repository.EventDao;
import com.oblera.pulse.tracker.internal.repository.Identity;
import com.oblera.pulse.tracker.internal.utils.AssertionUtils;

import java.util.LinkedList;
import java.util.List;

class EventLoader {

    //region Constants
    private static final int MAX_REQUEST_SIZE = 100000;
    //endregion

    //region Fields
    private final EventDao eventDao;

    private final EventUpdater eventUpdater;

    /**
     * Scratch list of raw events to delete; it is filled during getBatchesForIdentity and emptied
     * before that method returns.
     */
    private final List<Event> temp;
    //endregion

    EventLoader(EventDao eventDao, EventUpdater eventUpdater) {
        this.eventDao = eventDao;
        this.eventUpdater = eventUpdater;

        this.temp = new LinkedList<>();
    }

    //region Validation
    private static boolean hasSuitableLength(Event event) {
        return event.getJsonLength() <= MAX_REQUEST_SIZE;
    }

    private static boolean hasSuitableLength(Batch batch) {
        return batch.getJsonLength() <= MAX_REQUEST_SIZE;
    }
    //endregion

    private Event updateEventIfNeeded(Event event, Identity identity) {
        return !event.isReady ? eventUpdater.update(event, identity) : event;
    }

    public List<Batch> getBatchesForIdentity(Identity identity) {
        List<Event> rawEvents = eventDao.getEventsForIdentity(identity.id);
        LinkedList<Batch> result = new LinkedList<>();

        for (Event raw : rawEvents) {
            Event event = updateEventIfNeeded(raw, identity);

            // If event has proper length we want to add it to existing batch, or we have to create
            // new batch with just one event. Otherwise the event is collected for deletion.
            if (!event.isReady || !hasSuitableLength(event)) {
                temp.add(raw);
                continue;
            }

            // Only the newest batch is tried. If the event pushes it past the limit, the add is
            // undone and the event opens a new batch. For example, a batch at 99,990 plus a
            // 20-unit event and a one-unit comma gives 100,011, so the event is removed and starts
            // a new batch.
            Batch lastBatch = result.peekLast();
            boolean addToLastBatch = lastBatch != null;

            if (addToLastBatch) {
                lastBatch.add(event);

                if (hasSuitableLength(lastBatch)) {
                    continue;
                } else {
                    lastBatch.removeLast();
                }
            }

            Batch newBatch = new Batch();
            result.add(newBatch);
            newBatch.add(event);

            // A one-event batch reports exactly the event's own length, so this holds whenever the
            // single-event check above passed.
            AssertionUtils.assertTrue(
                    "Event alone has suitable length " +
                            "but a brand new batch with this event hasn't. How is this possible?",
                    hasSuitableLength(newBatch)
            );
        }

        if (!temp.isEmpty()) {
            eventDao.delete(temp);
            temp.clear();
        }

        return result;
    }
}
