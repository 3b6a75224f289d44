/*
 * Fills in an event's session before it is stored. update() takes the event's creationDate (or the
 * current time) and asks the SessionHolder for the session valid at that moment. If the body's
 * session value is a placeholder, it is replaced with an object holding that session's id and
 * start time.
 */
package com.oblera.pulse.tracker.internal.event.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.oblera.pulse.tracker.internal.utils.ObleraUtils;

import java.util.Date;

class SessionUpdater {
    private static final String ID_ATTR = "@id";
    private static final String SESSION_ATTR = "session";
    private static final String CREATION_DATE_ATTR = "creationDate";
    private static final String START_TIME_ATTR = "startTime";

    private static final JsonElement PLACEHOLDER_1 = new JsonPrimitive("0");
    private static final JsonElement PLACEHOLDER_2 = new JsonPrimitive("");

    private final Session.SessionHolder sessionHolder;

    SessionUpdater(Session.SessionHolder sessionHolder) {
        this.sessionHolder = sessionHolder;
    }

    private JsonObject createSessionObject(Session session) {
        JsonObject sessionObj = new JsonObject();
        sessionObj.addProperty(ID_ATTR, session.getId());
        sessionObj.addProperty(START_TIME_ATTR, session.getStartTime());
        return sessionObj;
    }

    /**
     * A missing or unparsable creationDate falls back to the current time, so session timing then
     * follows processing time.
     */
    private Date offerTimestamp(JsonObject jsonObject) {
        if (!jsonObject.has(CREATION_DATE_ATTR)) {
            return new Date();
        }
        try {
            return ObleraUtils.parseDate(jsonObject.get(CREATION_DATE_ATTR).getAsString());
        } catch (Exception e) {
            return new Date();
        }
    }

    private void updateEventIfNeeded(JsonObject jsonBody, Session session) {
        // Bodies with no session key are left without one; only an existing placeholder is
        // replaced.
        if (!jsonBody.has(SESSION_ATTR)) return;

        JsonElement sessionValue = jsonBody.get(SESSION_ATTR);
        boolean sessionIsPlaceholder = PLACEHOLDER_1.equals(sessionValue);
        sessionIsPlaceholder = sessionIsPlaceholder || PLACEHOLDER_2.equals(sessionValue);
        sessionIsPlaceholder = sessionIsPlaceholder || JsonNull.INSTANCE.equals(sessionValue);

        if (!sessionIsPlaceholder) return;

        jsonBody.add(SESSION_ATTR, createSessionObject(session));
    }

    /**
     * If the JSON has a placeholder session ("0", "" or null), it is replaced with the current session. Otherwise
     * nothing changes.
     */
    public void update(JsonObject jsonBody) {
        Date timestamp = offerTimestamp(jsonBody);
        // The holder is consulted for every event, even one whose session stays untouched, so such
        // an event can still start a new session. For example, a session started at 9:00 and an
        // event dated 9:40 are 40 minutes apart, at least 30, so a new session is created.
        Session session = sessionHolder.retrieve(timestamp);
        updateEventIfNeeded(jsonBody, session);
    }

}
