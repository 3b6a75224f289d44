/*
 * String constants for deploy stages. TrackerEventProperties writes a stage into events only when
 * it is not PRO.
 */
package com.oblera.pulse.tracker.environment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Supported deploy stage values.
 */
@SuppressWarnings("WeakerAccess")
@Retention(RetentionPolicy.SOURCE)
public @interface DeployStage {
    String DEV = "dev";
    String PRE = "pre";
    String PRO = "pro";
}
