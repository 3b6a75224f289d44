/*
 * Collects events for one request and renders them as JSON: a lone event is sent as its own body,
 * and two or more are sent as a JSON array. A running sum of the events' lengths lets the request
 * size be checked after each add and rolled back with removeLast, which EventLoader relies on to
 * keep batches under its limit.
 */
package com.oblera.pulse.tracker.internal.event.dispatcher;

import com.oblera.pulse.tracker.internal.repository.Event;
import com.oblera.pulse.tracker.internal.utils.TextUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A list of {@link Event} objects sent to the data collector in one request.
 */
class Batch {

    //region Constants
    private static final String BRACKET_START = "[";

    private static final String BRACKET_END = "]";

    private static final String COMMA = ",";

    private static final int BRACKET_START_LENGTH = TextUtils.getByteLength(BRACKET_START, Event.EVENT_CHARSET);

    private static final int BRACKET_END_LENGTH = TextUtils.getByteLength(BRACKET_END, Event.EVENT_CHARSET);

    private static final int COMMA_LENGTH = TextUtils.getByteLength(COMMA, Event.EVENT_CHARSET);
    //endregion

    private final LinkedList<Event> items;

    /**
     * Sum of getJsonLength over the held events; add and removeLast must both adjust it, or
     * getJsonLength drifts from the real rendered size.
     */
    private int itemLengths;

    public Batch() {
        this.items = new LinkedList<>();
        this.itemLengths = 0;
    }

    public void add(Event event) {
        items.add(event);
        itemLengths += event.getJsonLength();
    }

    public List<Event> getItems() {
        return Collections.unmodifiableList(items);
    }

    public int getJsonLength() {
        int itemsSize = items.size();
        if (itemsSize <= 1) {
            return itemLengths;
        }
        // For three events of 10, 20 and 30 bytes, with one-byte brackets and comma, this gives 60
        // + 1 + 1 + 2 = 64.
        return itemLengths
                + BRACKET_START_LENGTH + BRACKET_END_LENGTH
                + COMMA_LENGTH * (itemsSize - 1);
    }

    public String getJsonString() {
        if (items.isEmpty()) {
            return "";
        }
        if (items.size() == 1) {
            return items.get(0).body;
        } else {
            StringBuilder sb = new StringBuilder(BRACKET_START);
            for (Event evt : items) {
                sb.append(evt.body).append(COMMA);
            }
            // The loop leaves a trailing comma, which is swapped for the closing bracket, so
            // bodies A and B become "[A,B]".
            return sb.replace(sb.length() - 1, sb.length(), BRACKET_END).toString();
        }
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Event removeLast() {
        if (items.isEmpty()) {
            return null;
        }

        Event evt = items.removeLast();
        itemLengths -= evt.getJsonLength();

        return evt;
    }
}
