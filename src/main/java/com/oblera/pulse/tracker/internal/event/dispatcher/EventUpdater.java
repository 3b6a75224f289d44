/*
 * Rewrites a not-yet-ready event for a ready identity. It parses the stored body, lets the event
 * id, device and actor updaters edit the parsed object in place, and returns a new Event carrying
 * the re-serialized body with isReady set. An unparsable body comes back as the unchanged raw
 * event.
 */
package com.oblera.pulse.tracker.internal.event.dispatcher;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblera.pulse.tracker.internal.repository.Event;
import com.oblera.pulse.tracker.internal.repository.Identity;
import com.oblera.pulse.tracker.internal.utils.AssertionUtils;

class EventUpdater {

    //region Fields
    private final EventIdUpdater eventIdUpdater;

    private final DeviceUpdater deviceUpdater;

    private final ActorUpdater actorUpdater;

    private final JsonParser jsonParser;
    //endregion

    EventUpdater(EventIdUpdater eventIdUpdater,
                 DeviceUpdater deviceUpdater,
                 ActorUpdater actorUpdater) {

        this.eventIdUpdater = eventIdUpdater;
        this.deviceUpdater = deviceUpdater;
        this.actorUpdater = actorUpdater;

        this.jsonParser = new JsonParser();
    }

    private JsonObject getJson(String body) {
        // getAsJsonObject throws when the body parses to something other than an object, such as
        // an array; the catch in update handles that as well as malformed JSON.
        return jsonParser.parse(body).getAsJsonObject();
    }

    public Event update(Event rawEvent, Identity identity) {
        AssertionUtils.assertFalse("Event is already up to date. Cannot update it.", rawEvent.isReady);
        AssertionUtils.assertTrue("Identity is not ready. Cannot use it to update event.",
                identity.isReady());

        JsonObject event;
        try {
            event = getJson(rawEvent.body);
        } catch (Exception e) {
            // The returned event keeps isReady false, which makes EventLoader delete it.
            return rawEvent;
        }

        // Update Event
        eventIdUpdater.update(event, identity);

        // Update Device
        deviceUpdater.update(event, identity);

        // Update actor
        actorUpdater.update(event, identity);

        // Create new (updated) event
        String updatedEventBody = event.toString();
        // The id and identity of the raw event are kept, so the result still refers to the same
        // stored record.
        return new Event(rawEvent.id, updatedEventBody, rawEvent.identity, true);
    }
}
