package com.oblera.pulse.tracker.environment;

/**
 * Supplies the device's advertising id, or null when it is unknown.
 */
public interface AdvertisingIdProvider {
    String get();
}
