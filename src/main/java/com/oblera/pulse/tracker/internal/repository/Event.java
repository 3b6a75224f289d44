/*
 * Represents one stored tracking event: its row key, a text body, the key of the identity it
 * belongs to and a readiness flag. The body's byte length in UTF-8 is computed once at
 * construction and exposed through getJsonLength. equals and hashCode cover every field, including
 * that cached length.
 */
package com.oblera.pulse.tracker.internal.repository;

import com.oblera.pulse.tracker.internal.utils.TextUtils;

import java.nio.charset.Charset;

/**
 * DB entity that represents events.
 */
public class Event {
    static final String TABLE_NAME = "Event";

    static final String COLUMN_ID = "_id";
    static final String COLUMN_BODY = "body";
    static final String COLUMN_IDENTITY_REF = "identity_ref";
    static final String COLUMN_READY = "ready";

    /**
     * The charset used to measure body length.
     */
    public static final Charset EVENT_CHARSET = Charset.forName("UTF-8");

    public final long id;

    public final String body;

    /**
     * Row key of the owning Identity; the DAO selects and deletes events by this value.
     */
    public final long identity;

    public final boolean isReady;

    /**
     * Cached at construction, so repeated getJsonLength calls do not re-encode the body.
     */
    private final int length;

    public Event(long id, String body, long identity, boolean isReady) {
        this.id = id;
        this.body = body;
        this.length = TextUtils.getByteLength(body, EVENT_CHARSET);

        this.identity = identity;
        this.isReady = isReady;
    }

    /**
     * Returns the precomputed byte length, not the character count; the two differ for any
     * non-ASCII text.
     */
    public int getJsonLength() {
        return length;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Event event = (Event) o;

        if (id != event.id) return false;
        if (identity != event.identity) return false;
        if (isReady != event.isReady) return false;
        if (length != event.length) return false;
        return body.equals(event.body);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit ids into ints by XOR-ing their high and low halves, then combines every
        // field that equals compares.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + body.hashCode();
        result = 31 * result + (int) (identity ^ (identity >>> 32));
        result = 31 * result + (isReady ? 1 : 0);
        result = 31 * result + length;
        return result;
    }

    @Override
    public String toString() {
        return "Event{" +
            "id=" + id +
            ", body='" + body + '\'' +
            ", identity=" + identity +
            ", isReady=" + isReady +
            ", length=" + length +
            '}';
    }
}
