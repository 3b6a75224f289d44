/*
 * String constants for device-type values. The annotation is kept in source only, so it can tag
 * String fields for lint checks. DeviceProperties assigns only TABLET or MOBILE.
 */
package com.oblera.pulse.tracker.environment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The possible device types.
 */
@SuppressWarnings("WeakerAccess")
@Retention(RetentionPolicy.SOURCE)
public @interface DeviceType {
    String DESKTOP = "desktop";
    String FEATURE_PHONE = "feature-phone";
    String MOBILE = "mobile";
    String OTHER = "other";
    String SMART_TV = "smart-tv";
    String TABLET = "tablet";
    String UNDEFINED = "undefined";
}
