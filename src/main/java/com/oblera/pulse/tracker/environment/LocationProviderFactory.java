/*
 * Returns a LocationProvider that delegates to the shared GPLocationProvider instance. If
 * obtaining that instance throws any Throwable, it returns one that always yields null.
 */
package com.oblera.pulse.tracker.environment;

import android.content.Context;
import android.location.Location;

import com.oblera.pulse.tracker.internal.gpservices.GPLocationProvider;

class LocationProviderFactory {
    static LocationProvider create(final Context context) {
        // Falls back to a provider returning null if GPLocationProvider cannot be loaded or created.
        try {
            final GPLocationProvider locationProvider = GPLocationProvider.getInstance(context);

            return new LocationProvider() {
                @Override public Location get() {
                    // The location is fetched anew on each get and may be null.
                    return locationProvider.getLocation();
                }
            };
        } catch (final Throwable exception) {
            return new LocationProvider() {
                @Override public Location get() {
                    return null;
                }
            };
        }
    }
}
