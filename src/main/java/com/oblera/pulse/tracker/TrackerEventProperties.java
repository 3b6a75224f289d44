package com.oblera.pulse.tracker;

import com.google.gson.l_2;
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

    @Override public com.google.gson.l_2 apply(com.google.gson.l_2 json, PulseEnvironment context) {
        json.n(ID, "0");
        json.n(SCHEMA, SCHEMA_VALUE);
        json.n(CREATION_DATE, Helpers.formatDate(new Date()));
        json.n(SESSION, "0");

        json.j(ACTOR, JsonObjectFactories.createActor());
        json.j(PROVIDER, JsonObjectFactories.createProvider(context));
        json.j(DEVICE, JsonObjectFactories.createDevice(context));
        json.j(TRACKER, JsonObjectFactories.createTracker(context));

        final l_2 geoLocation = JsonObjectFactories.createGeoCoordinates(context);
        if (geoLocation != null) {
            json.j(LOCATION, geoLocation);
        }

        final String deployStage = context.getDeployStage();
        if (deployStage != null && !DeployStage.PRO.equals(deployStage)) {
            json.n(DEPLOY_STAGE, deployStage);
        }

        final String deployTag = context.getDeployTag();
        if (deployTag != null) {
            json.n(DEPLOY_TAG, deployTag);
        }

        return json;
    }
}
