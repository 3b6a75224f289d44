/*
 * Gives an event's JSON a generated "@id" when its existing "@id" equals either placeholder
 * constant or JSON null, editing the object in place. An event with no "@id" member is left
 * without one.
 */
package com.oblera.pulse.tracker.internal.event.dispatcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.oblera.pulse.tracker.internal.repository.Identity;

import java.util.UUID;

class EventIdUpdater {

    //region Constants
    private static final String ID_ATTR = "@id";

    private static final JsonElement PLACEHOLDER_1 = new JsonPrimitive("0");

    private static final JsonElement PLACEHOLDER_2 = new JsonPrimitive("");
    //endregion

    public void update(JsonObject object, Identity identity) {
        if (!object.has(ID_ATTR)) {
            return;
        }
        JsonElement id = object.get(ID_ATTR);
        if (PLACEHOLDER_1.equals(id)
                || PLACEHOLDER_2.equals(id)
                || JsonNull.INSTANCE.equals(id)) {

            // A random UUID is drawn on each call, so updating the same raw event twice yields two
            // different ids.
            object.addProperty(ID_ATTR, UUID.randomUUID().toString());
        }
    }
}
