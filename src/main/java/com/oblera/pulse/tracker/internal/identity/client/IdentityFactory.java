/*
 * Creates the Identity records for the three kinds of identity change. Each call takes a new id
 * from the shared holder's incrementAndGet. The records differ in the second constructor argument
 * (1, 3 or 2) and in which value is filled in.
 */
package com.oblera.pulse.tracker.internal.identity.client;

import com.oblera.pulse.tracker.internal.identity.reference.IdentityHolder;
import com.oblera.pulse.tracker.internal.repository.Identity;

class IdentityFactory {

    private final IdentityHolder identityHolder;

    IdentityFactory(IdentityHolder identityHolder) {
        this.identityHolder = identityHolder;
    }

    public Identity createForEnvironmentId() {
        return new Identity(
                identityHolder.incrementAndGet(),
                1,
                null,
                null,
                null,
                0,
                0,
                false);
    }

    public Identity createForTracking(int trackingAllowed) {
        // The caller's tracking value goes straight into the sixth field, unchecked.
        return new Identity(
                identityHolder.incrementAndGet(),
                3,
                null,
                null,
                null,
                trackingAllowed,
                0,
                false);
    }

    public Identity createForUserId(String userId) {
        return new Identity(
                identityHolder.incrementAndGet(),
                2,
                null,
                userId,
                null,
                0,
                0,
                false);
    }

}
