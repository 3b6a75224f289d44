/*
 * String constants naming network types. With source retention, the annotation can tag String
 * values for lint checks only.
 */
package com.oblera.pulse.tracker.environment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The possible network types.
 */
@SuppressWarnings("WeakerAccess")
@Retention(RetentionPolicy.SOURCE)
public @interface NetworkType {
    String BLUETOOTH = "bluetooth";
    String ETHERNET = "ethernet";
    String MOBILE = "mobile";
    String VPN = "vpn";
    String WIFI = "wifi";
    String WIMAX = "wimax";
}
