/*
 * Turns identity changes (environment reset, tracking choice, user id) into new Identity records,
 * stores them off the caller's thread, then tells listeners. Each change is queued under the
 * object lock, and one save run is posted per change to the client thread. Each run takes the
 * oldest queued identity, adds it to the DAO and posts a notification to the business thread, so
 * records are saved in call order.
 */
package com.oblera.pulse.tracker.internal.identity.client;

import com.oblera.pulse.tracker.internal.repository.Identity;
import com.oblera.pulse.tracker.internal.repository.IdentityDao;
import com.oblera.pulse.tracker.internal.threads.HandlerWrapper;
import com.oblera.pulse.tracker.internal.utils.SafeList;

import java.util.LinkedList;
import java.util.List;

public class IdentityClient {

    private final HandlerWrapper businessThreadHandler;
    private final HandlerWrapper clientThreadHandler;
    private final IdentityFactory identityFactory;
    private final IdentityDao identityDao;
    private final List<Identity> identities;
    private final SafeList<Listener> listeners;
    private final Runnable saveIdentityRunnable;
    private final Runnable notifyListenersRunnable;

    IdentityClient(
            HandlerWrapper businessThreadHandler,
            HandlerWrapper clientThreadHandler,
            IdentityFactory identityFactory,
            IdentityDao identityDao) {

        this.businessThreadHandler = businessThreadHandler;
        this.clientThreadHandler = clientThreadHandler;
        this.identityFactory = identityFactory;
        this.identityDao = identityDao;

        // Pending identities, saved one by one in their original order.
        identities = new LinkedList<>();

        listeners = new SafeList<>();

        saveIdentityRunnable = new Runnable() {
            @Override
            public void run() {
                saveIdentity();
            }
        };

        notifyListenersRunnable = new Runnable() {
            @Override
            public void run() {
                notifyListeners();
            }
        };
    }

    private void addToDbAndNotify(Identity identity) {
        synchronized (this) {
            identities.add(identity);
        }
        // One post per queued identity keeps posts and entries equal, so each run finds an entry
        // to remove.
        clientThreadHandler.post(saveIdentityRunnable);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    void notifyListeners() {
        // Runs on the business thread when it is reached through notifyListenersRunnable.
        for (Listener listener : listeners) {
            listener.onNewIdentity();
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void resetEnvironmentId() {
        addToDbAndNotify(identityFactory.createForEnvironmentId());
    }

    void saveIdentity() {
        Identity identity;
        synchronized (this) {
            // Removes from the head, so identities leave the queue in the order they were added.
            identity = identities.remove(0);
        }

        identityDao.add(identity);
        // Listeners hear of an identity only after it has been added, and on the business thread
        // rather than the client thread.
        businessThreadHandler.post(notifyListenersRunnable);
    }

    public void setTracking(int tracking) {
        addToDbAndNotify(identityFactory.createForTracking(tracking));
    }

    public void setUserId(String userId) {
        addToDbAndNotify(identityFactory.createForUserId(userId));
    }

    public interface Listener {
        void onNewIdentity();
    }
}
