/*
 * Chooses an advertising-id source. It returns a provider that always yields null when disabled,
 * or when building GPAdvertisingIdProvider throws. Otherwise it returns an adapter that delegates
 * to that provider.
 */
package com.oblera.pulse.tracker.environment;

import android.content.Context;

import com.oblera.pulse.tracker.internal.gpservices.GPAdvertisingIdProvider;

class AdvertisingIdProviderFactory {
    static AdvertisingIdProvider create(final Context context, final boolean disabled) {
        if (disabled) {
            return new NullAdvertisingIdProvider();
        }

        // Falls back to a provider returning null if GPAdvertisingIdProvider cannot be loaded or created.
        try {
            final GPAdvertisingIdProvider advertisingIdProvider = new GPAdvertisingIdProvider(context);

            return new AdvertisingIdProvider() {
                // Each get asks the provider again; nothing is cached here.
                @Override public String get() {
                    return advertisingIdProvider.retrieveAdvertisingId();
                }
            };
        } catch (final Throwable exception) {
            return new NullAdvertisingIdProvider();
        }
    }

    private static class NullAdvertisingIdProvider implements AdvertisingIdProvider {
        @Override public String get() {
            return null;
        }
    }
}
