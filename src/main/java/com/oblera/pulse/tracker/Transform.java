package com.oblera.pulse.tracker;

import com.google.gson.JsonObject;
import com.oblera.pulse.tracker.environment.PulseEnvironment;

/**
 * Represents a transform from a JSON object to another, presumably with additional information.
 */
public interface Transform {
    JsonObject apply(JsonObject input, PulseEnvironment context);
}
