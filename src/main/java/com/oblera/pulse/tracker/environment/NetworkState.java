/*
 * String constants naming network states. With source retention, only compile-time and lint checks
 * can use the annotation.
 */
package com.oblera.pulse.tracker.environment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The possible network states.
 */
@SuppressWarnings("WeakerAccess")
@Retention(RetentionPolicy.SOURCE)
public @interface NetworkState {
    String AVAILABLE = "available";
    String BOUND = "bound";
    String CONNECTED = "connected";
}
