/*
 * String constants for product types. ProviderProperties falls back to ANDROID_APP or
 * ANDROID_TABLET_APP when the caller gives no type. The other values are for callers that supply
 * their own.
 */
package com.oblera.pulse.tracker.environment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Supported product type values.
 */
@SuppressWarnings("WeakerAccess")
@Retention(RetentionPolicy.SOURCE)
public @interface ProductType {
    String ANDROID_APP = "AndroidApp";
    String ANDROID_TABLET_APP = "AndroidTabletApp";
    String HYBRID_APP = "HybridApp";
    String IOS_APP = "iOSApp";
    String IPAD_APP = "iPadApp";
    String M_SITE = "M-Site";
    String OTHER = "Other";
    String REACT_NATIVE_APP = "ReactNativeApp";
    String RESPONSIVE_WEB = "ResponsiveWeb";
    String UNDEFINED = "Undefined";
    String UNIVERSAL_WINDOWS_PLATFORM = "UniversalWindowsPlatform";
    String WEB = "Web";
    String WINDOW_PHONE_APP = "WindowsPhoneApp";
}
