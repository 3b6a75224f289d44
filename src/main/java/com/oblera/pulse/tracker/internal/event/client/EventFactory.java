package com.oblera.pulse.tracker.internal.event.client;

import com.oblera.pulse.tracker.internal.identity.reference.IdentityHolder;
import com.oblera.pulse.tracker.internal.repository.Event;

/**
 * Makes a new, not yet ready Event for the current identity. The id 0 lets the database assign one.
 */
class EventFactory {
    private final IdentityHolder identityHolder;

    EventFactory(IdentityHolder identityHolder) {
        this.identityHolder = identityHolder;
    }

    public Event create(String json) {
        return new Event(0, json, identityHolder.get(), false);
    }
}
