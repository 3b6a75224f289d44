package com.oblera.pulse.tracker.internal.gpservices;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the advertising id from Google Play services. Blocks, so it must not run on the main thread.
 */
public class GPAdvertisingIdProvider {
    private final Context context;

    public GPAdvertisingIdProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Null when Play services are missing or fail, or when the user limits ad tracking.
     */
    public String retrieveAdvertisingId() {
        try {
            final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info == null || info.isLimitAdTrackingEnabled() ? null : info.getId();
        } catch (Throwable exception) {
            return null;
        }
    }
}
