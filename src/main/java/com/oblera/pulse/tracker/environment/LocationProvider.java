package com.oblera.pulse.tracker.environment;

import android.location.Location;

/**
 * Supplies the last known location, or null when it is unknown.
 */
public interface LocationProvider {
    Location get();
}
