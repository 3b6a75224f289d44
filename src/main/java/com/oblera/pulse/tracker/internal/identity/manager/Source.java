/*
 * Feeds not-ready identities to the processor in ascending id order and wakes on each new identity
 * that the IdentityClient reports. The first retrieval starts from the oldest not-ready identity
 * in storage. Later retrievals accept only the id exactly one past the last offered, so a gap or
 * an already-ready identity stops offering until the next notification.
 */
package com.oblera.pulse.tracker.internal.identity.manager;

import com.oblera.pulse.tracker.internal.components.DataProcessor;
import com.oblera.pulse.tracker.internal.components.DataSource;
import com.oblera.pulse.tracker.internal.identity.client.IdentityClient;
import com.oblera.pulse.tracker.internal.repository.Identity;
import com.oblera.pulse.tracker.internal.repository.IdentityDao;
import com.oblera.pulse.tracker.internal.threads.HandlerWrapper;

class Source extends DataSource<Identity> {

    // -1 means nothing has been offered yet.
    private long lastOffered = -1;

    private final IdentityDao identityDao;
    private final IdentityClient identityClient;

    Source(HandlerWrapper handlerWrapper,
           DataProcessor<Identity> processor,
           IdentityDao identityDao,
           IdentityClient identityClient) {
        super(handlerWrapper, processor);
        this.identityDao = identityDao;
        this.identityClient = identityClient;

        this.identityClient.addListener(new IdentityClient.Listener() {
            @Override
            public void onNewIdentity() {
                offerNext();
            }
        });
    }

    // Return the not ready identity with the ID == "retrieveFromId", if it exists.
    private Identity retrieveNotReadyIdentity(long retrieveFromId) {
        Identity identity = identityDao.get(retrieveFromId);
        // A missing or ready identity becomes null, which retrieveData returns as no data; with
        // lastOffered 4 and identity 5 already ready, nothing is offered.
        return identity == null || identity.isReady() ? null : identity;
    }

    @Override
    protected Identity retrieveData() {
        Identity result = lastOffered == -1
                ? identityDao.getOldestNotReady() // Recovering offers for the first time
                : retrieveNotReadyIdentity(lastOffered + 1); // Fetch the identity following the last offered one

        if (result == null) {
            return null;
        }

        lastOffered = result.id;

        return result;
    }

}
