/*
 * Decides which identity's events are handed to the processor next, and when. New-event and
 * identification-done signals both go through throttle, which collapses a burst into one delayed
 * offerNext on the business thread. retrieveData looks at the oldest stored event. No event yields
 * null, a negative identity id gets a pseudo identity built on the spot, and any other id returns
 * its stored identity only once that identity is ready.
 */
package com.oblera.pulse.tracker.internal.event.dispatcher;

import com.oblera.pulse.tracker.internal.components.DataProcessor;
import com.oblera.pulse.tracker.internal.components.DataSource;
import com.oblera.pulse.tracker.internal.event.client.EventClient;
import com.oblera.pulse.tracker.internal.identity.manager.IdentificationManager;
import com.oblera.pulse.tracker.internal.repository.Event;
import com.oblera.pulse.tracker.internal.repository.EventDao;
import com.oblera.pulse.tracker.internal.repository.Identity;
import com.oblera.pulse.tracker.internal.repository.IdentityDao;
import com.oblera.pulse.tracker.internal.threads.HandlerWrapper;
import com.oblera.pulse.tracker.internal.utils.AssertionUtils;

class Source extends DataSource<Identity> {

    private final HandlerWrapper businessThreadHandler;
    private final EventDao eventDao;
    private final IdentityDao identityDao;
    private final EventClient eventClient;
    private final IdentificationManager identificationManager;
    private final long delay;
    private final Runnable offerNextDataRunnable;

    /**
     * True between posting a run and the start of that run.
     */
    private boolean isScheduled;

    Source(HandlerWrapper businessThreadHandler,
           DataProcessor<Identity> processor,
           EventDao eventDao,
           IdentityDao identityDao,
           EventClient eventClient,
           IdentificationManager identificationManager,
           long delay) {

        super(businessThreadHandler, processor);
        this.businessThreadHandler = businessThreadHandler;
        this.eventDao = eventDao;
        this.identityDao = identityDao;
        this.eventClient = eventClient;
        this.identificationManager = identificationManager;
        this.delay = delay;

        offerNextDataRunnable = new Runnable() {
            @Override
            public void run() {
                offerNextData();
            }
        };

        eventClient.addListener(new EventClient.Listener() {
            @Override
            public void onNewEvent() {
                throttle();
            }
        });

        identificationManager.addListener(new IdentificationManager.Listener() {
            @Override
            public void onIdentificationDone() {
                throttle();
            }
        });
    }

    void offerNextData() {
        // The flag is cleared before offering, so a signal that arrives while offerNext works
        // schedules a fresh run instead of being dropped.
        isScheduled = false;
        offerNext();
    }

    void throttle() {
        // With a delay of 1000 ms, events at 0, 200 and 900 ms cause one post at time 0 and a
        // single offerNext at about 1000 ms.
        if (isScheduled) {
            return;
        }

        isScheduled = true;
        businessThreadHandler.postDelayed(offerNextDataRunnable, delay);
    }

    @Override
    protected Identity retrieveData() {
        Event oldest = eventDao.getOldest();
        if (oldest == null) {
            return null;
        }

        // Is it a pseudo identity created for the oldest event?
        if (oldest.identity < 0) {
            // Yes, it is so we can send it right away.
            return new Identity(
                    oldest.identity,
                    0,
                    "",
                    null,
                    "",
                    2,
                    2,
                    true);
        }

        // We are interested in identities which:
        // a) were not partially identified yet (anymore), and
        // b) have the oldest event.

        Identity identity = identityDao.get(oldest.identity);

        AssertionUtils.assertNotNull(
                "The oldest event references identity (id: " +
                oldest.identity + ") that doesn't exists.",
                identity);

        // Returning null while the owner of the oldest event is not ready also holds back every
        // later event, because retrieveData always starts from the oldest one.
        return identity.isReady() ? identity : null;
    }
}
