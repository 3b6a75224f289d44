package com.oblera.pulse.tracker;

import com.google.gson.l_2;
import com.oblera.pulse.tracker.environment.PulseEnvironment;

/**
 * Represents a transform from a JSON object to another, presumably with additional information.
 */
public interface Transform {
    l_2 apply(l_2 input, PulseEnvironment context);
}
