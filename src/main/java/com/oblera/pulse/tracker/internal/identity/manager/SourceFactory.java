/*
 * Builds identity-manager Sources that share one handler, identity DAO and identity client, each
 * wrapped around the Processor passed to create; it is a separate class from the dispatcher
 * package's class of the same name.
 */
package com.oblera.pulse.tracker.internal.identity.manager;

import com.oblera.pulse.tracker.internal.identity.client.IdentityClient;
import com.oblera.pulse.tracker.internal.repository.IdentityDao;
import com.oblera.pulse.tracker.internal.threads.HandlerWrapper;

class SourceFactory {

    private final HandlerWrapper handlerWrapper;
    private final IdentityDao identityDao;
    private final IdentityClient identityClient;

    SourceFactory(HandlerWrapper handlerWrapper, IdentityDao identityDao, IdentityClient identityClient) {
        this.handlerWrapper = handlerWrapper;
        this.identityDao = identityDao;
        this.identityClient = identityClient;
    }

    /**
     * Returns a new Source on every call.
     */
    public Source create(Processor processor) {
        return new Source(handlerWrapper, processor, identityDao, identityClient);
    }
}
