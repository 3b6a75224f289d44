package com.oblera.pulse.tracker;

import com.google.gson.JsonObject;
import com.oblera.pulse.tracker.environment.PulseEnvironment;

import java.util.Date;

/*
 * Adds the generic PULSE event properties (provider, device, tracker, etc.) to the user defined
 * Pulse event.
 */
class GenericTrackerEventProperties implements Transform {

    @Override
    public JsonObject apply(JsonObject event, PulseEnvironment env) {
        // Add deployStage at top level, unless it is "pro".
        final String deployStage = env.getDeployStage();
        if (deployStage != null && !"pro".equals(deployStage)) {
            event.addProperty("deployStage", deployStage);
        }
        // Add deployTag if it was provided.
        final String deployTag = env.getDeployTag();
        if (deployTag != null) {
            event.addProperty("deployTag", deployTag);
        }
        // Set "provider".
        event.add("provider", JsonObjectFactories.createProvider(env));
        // Set "@id".
        event.addProperty("@id", JsonObjectFactories.PLACEHOLDER);
        // Add "actor".
        event.add("actor", JsonObjectFactories.createActor());
        // Add "creationDate".
        event.addProperty("creationDate", Helpers.formatDate(new Date()));
        // Add "device".
        event.add("device", JsonObjectFactories.createDevice(env));
        // Add "tracker".
        event.add("tracker", JsonObjectFactories.createTracker(env));
        // Add "location".
        final JsonObject location = JsonObjectFactories.createGeoCoordinates(env);
        if (location != null) {
            event.add("location", location);
        }
        return event;
    }
}
