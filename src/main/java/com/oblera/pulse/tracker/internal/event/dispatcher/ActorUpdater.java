/*
 * Fills in the actor's "@id" in an event's JSON before dispatch, editing the JsonObject in place.
 * When that id equals either placeholder constant or JSON null, it is replaced by the identity's
 * userId. If that userId is empty per TextUtils.isEmpty, the id is dropped instead, and an actor
 * object left with no members is removed from the event.
 */
package com.oblera.pulse.tracker.internal.event.dispatcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.oblera.pulse.tracker.internal.repository.Identity;
import com.oblera.pulse.tracker.internal.utils.TextUtils;

class ActorUpdater {

    //region Constants
    private static final String ACTOR_ATTR = "actor";

    private static final String ID_ATTR = "@id";

    private static final JsonElement PLACEHOLDER_1 = new JsonPrimitive("0");

    private static final JsonElement PLACEHOLDER_2 = new JsonPrimitive("");
    //endregion

    public void update(JsonObject object, Identity identity) {
        if (!object.has(ACTOR_ATTR)) {
            return;
        }
        JsonElement actor = object.get(ACTOR_ATTR);
        if (JsonNull.INSTANCE.equals(actor) || !actor.isJsonObject()) {
            return;
        }

        JsonObject actorObject = actor.getAsJsonObject();
        if (!actorObject.has(ID_ATTR)) {
            return;
        }

        JsonElement id = actorObject.get(ID_ATTR);
        if (PLACEHOLDER_1.equals(id)
                || PLACEHOLDER_2.equals(id)
                || JsonNull.INSTANCE.equals(id)) {

            if (TextUtils.isEmpty(identity.userId)) {
                actorObject.remove(ID_ATTR);
                // Removing the last member would leave {}, so the whole actor key is dropped
                // rather than sent as an empty object.
                if (actorObject.entrySet().isEmpty()) {
                    object.remove(ACTOR_ATTR);
                }
            } else {
                actorObject.addProperty(ID_ATTR, identity.userId);
            }
        }
    }
}
