package com.oblera.pulse.tracker.internal.identity.reference;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds the id of the newest identity. New identities take the next id; events are tied to the
 * current one. -1 means there is no identity yet.
 */
public class IdentityHolder {
    private final AtomicLong current;

    IdentityHolder(long current) {
        this.current = new AtomicLong(current);
    }

    public long get() {
        return current.get();
    }

    public long incrementAndGet() {
        return current.incrementAndGet();
    }
}
