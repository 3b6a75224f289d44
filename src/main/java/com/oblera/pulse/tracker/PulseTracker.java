package com.oblera.pulse.tracker;

import com.google.gson.JsonObject;
import com.oblera.pulse.tracker.environment.PulseEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The main class that developers use to interact with Pulse.
 */
public interface PulseTracker {

    /**
     * Build the full Pulse event object from this tracker.
     *
     * @param json to be added to the Pulse Json, or null.
     * @return The full Json object from this tracker, without sending it to the server.
     */
    JsonObject build(JsonObject json);

    /**
     * @return the {@link PulseEnvironment} that was used to create this {@link PulseTracker}.
     */
    PulseEnvironment getPulseEnvironment();

    /**
     * Returns a tracker that can be used to set tracker-wide preferences.
     */
    GlobalPulseTracker global();

    /**
     * Tracks an event without any additional Json.
     */
    void track();

    /**
     * Tracks the event without blocking the current thread.
     *
     * @param json to be added to the Pulse Json.
     */
    void track(JsonObject json);

    /**
     * Blocking equivalent of {@link #track()}.
     */
    void trackBlocking();

    /**
     * Blocking equivalent of {@link #track(JsonObject)}.
     *
     * @param timeout  of time to wait
     * @param timeUnit the units of time that unit is specified in
     * @param json     to be added to the Pulse Json.
     */
    void trackBlocking(JsonObject json, Long timeout, TimeUnit timeUnit);

    /**
     * Derives a view of the tracker that will apply the given Json transformation to all events.
     *
     * @param transform - the transformation to apply.
     * @return a new view of the pulse tracker, that will apply the given Json transformation to all
     * subsequent events.
     */
    PulseTracker update(Transform transform);
}
