/*
 * Fills a tracker-event JSON object in place with the fields every event shares. These are a fixed
 * id and session, a schema reference, the current time, nested actor, provider, device and tracker
 * objects built from the environment, and optional location and deploy fields. The object passed
 * in is changed and returned, so a caller chaining transforms sees every addition. Gson's add and
 * addProperty replace any member already stored under the same key.
 */
package com.oblera.pulse.tracker;

import com.google.gson.JsonObject;
import com.oblera.pulse.tracker.environment.DeployStage;
import com.oblera.pulse.tracker.environment.PulseEnvironment;

import java.util.Date;

/**
 * Inserts properties Pulse uses for every generic tracker-event in the content of the tracker-event.
 */
public class TrackerEventProperties implements Transform {
    private static final String SCHEMA_VALUE = "http://schema.oblera.com/events/tracker-event.json/228.json";

    private static final String ACTOR = "actor";
    private static final String CREATION_DATE = "creationDate";
    private static final String DEPLOY_STAGE = "deployStage";
    private static final String DEPLOY_TAG = "deployTag";
    private static final String DEVICE = "device";
    private static final String ID = "@id";
    private static final String LOCATION = "location";
    private static final String PROVIDER = "provider";
    private static final String SCHEMA = "schema";
    private static final String SESSION = "session";
    private static final String TRACKER = "tracker";

    @Override public JsonObject apply(JsonObject json, PulseEnvironment context) {
        json.addProperty(ID, "0");
        json.addProperty(SCHEMA, SCHEMA_VALUE);
        // The timestamp is taken when apply runs, not when the event was created elsewhere, and is
        // formatted by Helpers.formatDate.
        json.addProperty(CREATION_DATE, Helpers.formatDate(new Date()));
        json.addProperty(SESSION, "0");

        json.add(ACTOR, JsonObjectFactories.createActor());
        json.add(PROVIDER, JsonObjectFactories.createProvider(context));
        json.add(DEVICE, JsonObjectFactories.createDevice(context));
        json.add(TRACKER, JsonObjectFactories.createTracker(context));

        // When no coordinates are available, the location key is left out entirely rather than
        // written as null.
        final JsonObject geoLocation = JsonObjectFactories.createGeoCoordinates(context);
        if (geoLocation != null) {
            json.add(LOCATION, geoLocation);
        }

        final String deployStage = context.getDeployStage();
        // Only non-production stages are written. For example, "dev" adds deployStage "dev", while
        // "pro" or null adds nothing.
        if (deployStage != null && !DeployStage.PRO.equals(deployStage)) {
            json.addProperty(DEPLOY_STAGE, deployStage);
        }

        // The tag is written whenever it is non-null, independent of the stage check above.
        final String deployTag = context.getDeployTag();
        if (deployTag != null) {
            json.addProperty(DEPLOY_TAG, deployTag);
        }

        return json;
    }
}
