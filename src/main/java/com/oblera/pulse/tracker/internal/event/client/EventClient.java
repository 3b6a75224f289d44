/*
 * Accepts events from any caller thread and saves them on the client thread. put() builds an
 * Event, queues it with its optional latch and posts a save. The save step adds session data
 * through EventUpdater, stores the event in EventDao, releases the latch, and then posts listener
 * notification to the business thread. reset() clears the session holder on the client thread,
 * where saves also run.
 */
package com.oblera.pulse.tracker.internal.event.client;

import com.oblera.pulse.tracker.internal.repository.Event;
import com.oblera.pulse.tracker.internal.repository.EventDao;
import com.oblera.pulse.tracker.internal.threads.HandlerWrapper;
import com.oblera.pulse.tracker.internal.utils.SafeList;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * EventClient offers an API to enqueue new events.
 * <p/>
 * It delegates instantiating Events from JSON data, saving Events to repository, and reacting to new events.
 */
public class EventClient {

    private final Session.SessionHolder sessionHolder;
    private final HandlerWrapper businessThreadHandler;
    private final HandlerWrapper clientThreadHandler;
    private final EventFactory eventFactory;
    private final EventUpdater eventUpdater;
    private final EventDao eventDao;
    /**
     * events and latches are parallel FIFO queues: the entries at each index belong to the same
     * put() call. Both lists are only touched under the lock on this.
     */
    private final List<Event> events;
    private final List<CountDownLatch> latches;
    private final SafeList<Listener> listeners;
    private final Runnable resetRunnable;
    private final Runnable saveEventRunnable;
    private final Runnable notifyListenersRunnable;

    EventClient(HandlerWrapper businessThreadHandler,
            HandlerWrapper clientThreadHandler,
            EventFactory eventFactory,
            Session.SessionHolder sessionHolder,
            EventUpdater eventUpdater,
            EventDao eventDao)
    {
        this.businessThreadHandler = businessThreadHandler;
        this.clientThreadHandler = clientThreadHandler;
        this.eventFactory = eventFactory;
        this.sessionHolder = sessionHolder;
        this.eventUpdater = eventUpdater;
        this.eventDao = eventDao;
        this.events = new LinkedList<Event>();
        this.latches = new LinkedList<CountDownLatch>();
        this.listeners = new SafeList<Listener>();

        this.resetRunnable = new Runnable() {
            @Override
            public void run() {
                resetSessionHolder();
            }
        };

        this.saveEventRunnable = new Runnable() {
            @Override
            public void run() {
                updateAndSaveEvent();
            }
        };

        this.notifyListenersRunnable = new Runnable() {
            @Override
            public void run() {
                notifyListeners();
            }
        };
    }

    private void addToDbAndNotify(Event event, CountDownLatch latch) {
        synchronized (this) {
            events.add(event);
            latches.add(latch);
        }
        // One save is posted per queued pair, and each run takes exactly one pair off the front,
        // so the queue length and the pending posts stay matched.
        clientThreadHandler.post(saveEventRunnable);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onNewEvent();
        }
    }

    /**
     * Asks EventFactory to instantiate an Event, and then calls addToDbAndNotify to save to DB and notify others.
     */
    public void put(String jsonString, CountDownLatch latch) {
        Event event = eventFactory.create(jsonString);
        addToDbAndNotify(event, latch);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Reset current Session. A new one will be created on next enqueued event.
     */
    public void reset() {
        clientThreadHandler.post(resetRunnable);
    }

    void resetSessionHolder() {
        sessionHolder.reset();
    }

    void updateAndSaveEvent() {
        Event event;
        CountDownLatch latch;

        synchronized (this) {
            // Both removals happen inside one lock so that a concurrent put() cannot separate the
            // event from its latch.
            event = this.events.remove(0);
            latch = this.latches.remove(0);
        }
        Event updatedEvent = eventUpdater.updateEvent(event);
        eventDao.add(updatedEvent);

        // The latch is optional. Counting it down only after eventDao.add lets a caller waiting on
        // it know the event is stored.
        if (latch != null) {
            latch.countDown();
        }

        // Listeners run on the business thread, not on the client thread that saved the event.
        businessThreadHandler.post(notifyListenersRunnable);
    }

    public interface Listener {
        void onNewEvent();
    }

}
