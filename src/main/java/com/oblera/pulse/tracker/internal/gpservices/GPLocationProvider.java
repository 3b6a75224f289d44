/*
 * Keeps the latest device location from the fused location provider in a process-wide singleton.
 * getInstance creates it once with double-checked locking, and registers for a one-off last known
 * location and for periodic updates before publishing the instance. Both sources feed setLocation,
 * and getLocation hands out a copy under the same lock.
 */
package com.oblera.pulse.tracker.internal.gpservices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.TimeUnit;

@SuppressWarnings("WeakerAccess") // The class' API is public.
public class GPLocationProvider {
    /**
     * Volatile so that a thread reading a non-null instance outside the lock also sees it fully
     * built.
     */
    private static volatile GPLocationProvider instance;

    private final FusedLocationProviderClient fusedLocationClient;
    private final LocationRequest locationRequest;

    private Location location;
    private final InternalCallbacks internalCallbacks;

    private GPLocationProvider(FusedLocationProviderClient fusedLocationClient) {
        this.fusedLocationClient = fusedLocationClient;

        // Balanced power accuracy, with updates about every 60 seconds and never faster than every
        // 30.
        locationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(TimeUnit.SECONDS.toMillis(60))
                .setFastestInterval(TimeUnit.SECONDS.toMillis(30));

        internalCallbacks = new InternalCallbacks();
    }

    public static GPLocationProvider getInstance(Context context) {
        GPLocationProvider inst = instance;
        if (inst == null) {
            synchronized (GPLocationProvider.class) {
                inst = instance;
                if (inst == null) {
                    FusedLocationProviderClient fusedLocationClient =
                            LocationServices.getFusedLocationProviderClient(context.getApplicationContext());
                    inst = new GPLocationProvider(fusedLocationClient);
                    // The instance is initialized before it is stored, so no caller gets one whose
                    // callbacks are not registered.
                    inst.initialize();
                    instance = inst;
                }
            }
        }
        return inst;
    }

    /**
     * No permission check is made here; a missing permission surfaces as an exception that the
     * catch below swallows.
     */
    @SuppressLint("MissingPermission")
    private void initialize() {
        // Any failure of the location services is ignored; location stays unknown.
        try {
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(internalCallbacks);
            fusedLocationClient.requestLocationUpdates(
                    locationRequest, internalCallbacks, null);
        }
        catch (Error | Exception ex) {
        }
    }

    public synchronized Location getLocation() {
        // The stored object is copied, so callers cannot change the shared value; null means there
        // is no fix yet or the last result was empty.
        return location != null ? new Location(location) : null;
    }

    synchronized void setLocation(Location location) {
        this.location = location;
    }

    private class InternalCallbacks extends LocationCallback
            implements OnSuccessListener<Location> {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A null result clears the stored location instead of keeping the old one.
            Location location = locationResult != null ?
                    locationResult.getLastLocation() : null;
            setLocation(location);
        }

        @Override
        public void onSuccess(Location location) {
            setLocation(location);
        }
    }
}
