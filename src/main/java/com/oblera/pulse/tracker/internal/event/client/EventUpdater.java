package com.oblera.pulse.tracker.internal.event.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblera.pulse.tracker.internal.repository.Event;

/**
 * EventUpdater completes information on an Event before it is sent to DB.
 * <p/>
 * Receives an Event and updates its JSON body using SessionUpdater. Then it creates a new Event with the updated
 * body and returns it.
 */
class EventUpdater {
    private final SessionUpdater sessionUpdater;
    private final JsonParser jsonParser;

    EventUpdater(SessionUpdater sessionUpdater) {
        this.sessionUpdater = sessionUpdater;
        this.jsonParser = new JsonParser();
    }

    private Event eventCopy(Event event, String newBody) {
        return new Event(event.id, newBody, event.identity, event.isReady);
    }

    private JsonObject getJson(String body) {
        // The body must be a JSON object; Gson's getAsJsonObject() throws IllegalStateException
        // for arrays or primitives.
        return jsonParser.parse(body).getAsJsonObject();
    }

    /**
     * @return a copy of the Event with the updated body.
     */
    public Event updateEvent(Event event) {
        JsonObject jsonBody = getJson(event.body);
        // update() changes jsonBody in place.
        sessionUpdater.update(jsonBody);

        // id, identity and isReady are copied unchanged; only the body is replaced, and the input
        // Event is not modified.
        return eventCopy(event, jsonBody.toString());
    }


}
