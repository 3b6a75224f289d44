/*
 * Builds Pulse events by walking a chain of trackers from the root outward, applying each
 * tracker's optional transform, then hands the JSON text to a shared engine. update() creates a
 * child that points back to its parent and reuses the same environment, engine and global tracker,
 * so every tracker in a chain returns the root from global(). Tracking switches and user identity
 * calls go straight to the engine. The event object is changed in place at each step, and
 * properties passed by the caller are merged last.
 */
package com.oblera.pulse.tracker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblera.pulse.tracker.environment.PulseEnvironment;
import com.oblera.pulse.tracker.internal.Engine;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of the {@link GlobalPulseTracker} interface.
 */
class PulseTrackerImpl implements GlobalPulseTracker {

    private final PulseEnvironment pulseEnvironment;
    private final Engine engine;

    /**
     * Points to the root tracker: the root sets it to itself and each child copies its parent's
     * value.
     */
    private final GlobalPulseTracker global;
    private final PulseTrackerImpl parent;
    private final Transform transform;

    PulseTrackerImpl(PulseEnvironment env, Engine eng) {
        this.pulseEnvironment = env;
        this.engine = eng;
        this.global = this;
        this.parent = null;
        this.transform = null;
    }

    private PulseTrackerImpl(PulseEnvironment pulseEnv, Engine eng, PulseTrackerImpl parent,
                             Transform transform) {
        this.pulseEnvironment = pulseEnv;
        this.engine = eng;
        this.global = parent.global;
        this.parent = parent;
        this.transform = transform;
    }

    private JsonObject applyTransform(JsonObject json) {
        if (transform != null) {
            return transform.apply(json, pulseEnvironment);
        }
        return json;
    }

    /**
     * Calls a series of recursive methods to fully build up a Pulse JSON object
     * that can be sent to the Pulse back-end
     */
    private JsonObject buildEvent(JsonObject json) {
        // For the chain root, A, B, calling B.buildEvent(json) gets {} from the root, applies A's
        // transform to it, then B's transform to A's result. Transforms therefore run root-first,
        // and later ones can overwrite earlier properties.
        final JsonObject eventFromParent = applyTransform(getEventFromParent());
        // Caller properties overwrite same-named properties from transforms, because they are
        // added last into the built object.
        return json != null ? mergeProperties(eventFromParent, json) : eventFromParent;
    }

    /**
     * Builds the event of the parent tracker, or an empty object if there is no parent.
     *
     * @return the parent's event, before this tracker's transform is applied.
     */
    private JsonObject getEventFromParent() {
        return parent != null ? parent.buildEvent(null) : new JsonObject();
    }

    private JsonObject mergeProperties(JsonObject source, JsonObject target) {
        for (Map.Entry<String, JsonElement> entry : target.entrySet()) {
            // JsonObject.add replaces an existing key, so the target's values win; source is
            // modified and returned, not copied.
            source.add(entry.getKey(), entry.getValue());
        }
        return source;
    }

    @Override
    public JsonObject build(JsonObject json) {
        return buildEvent(json);
    }

    @Override
    public void enableTracking(boolean enabled) {
        engine.setTracking(enabled);
    }

    @Override
    public PulseEnvironment getPulseEnvironment() {
        return pulseEnvironment;
    }

    @Override
    public GlobalPulseTracker global() {
        return global;
    }

    @Override
    public void resetEnvironmentId() {
        engine.resetEnvironmentId();
    }

    /**
     * Retries the engine's network operations.
     */
    public void retryNetworkOperations() {
        engine.retryNetworkOperations();
    }

    @Override
    public void setUserAnonymous() {
        engine.setUserAnonymous();
    }

    @Override
    public void setUserIdentified(String id) {
        engine.setUserIdentified(id);
    }

    @Override
    public void track() {
        track(null);
    }

    @Override
    public void trackBlocking() {
        // Passes a null event, timeout and unit through unchanged.
        trackBlocking(null, null, null);
    }

    @Override
    public PulseTracker update(Transform transform) {
        return new PulseTrackerImpl(pulseEnvironment, engine, this, transform);
    }

    @Override
    public void track(JsonObject json) {
        // The event is built on the calling thread; only its serialized string is passed to the
        // engine.
        final JsonElement s = buildEvent(json);
        engine.postEvent(s.toString());
    }

    @Override
    public void trackBlocking(JsonObject json, Long timeout, TimeUnit unit) {
        final JsonElement s = buildEvent(json);
        engine.postEventBlocking(s.toString(), timeout, unit);
    }
}
