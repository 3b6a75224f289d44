/*
 * Gathers device facts for events. Tablet-or-mobile type and the user agent are fixed at
 * construction. Display size and network info are queried live from system services through the
 * stored Context on each call, and the remaining getters read Build constants. Failures are
 * swallowed and give null or an empty array instead of an exception.
 */
package com.oblera.pulse.tracker.environment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.oblera.pulse.tracker.api.R;
import com.oblera.pulse.tracker.internal.utils.ContextUtils;
import com.oblera.pulse.tracker.internal.utils.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class DeviceProperties {
    private final Context context;
    private final boolean isTablet;
    private final String type;
    private final String userAgent;

    DeviceProperties(final Context context,
                     final TrackerProperties trackerProperties,
                     final String environmentUserAgent,
                     final Boolean isTablet) {
        this.context = context;

        // An explicit flag wins. Null falls back to the boolean resource
        // pulse_is_tablet_environment, which defaults to false if it cannot be read.
        this.isTablet = isTablet == null ?
                ContextUtils.getBoolean(context, R.bool.pulse_is_tablet_environment, false) :
                isTablet;

        // Only TABLET or MOBILE is ever assigned here.
        this.type = this.isTablet ? DeviceType.TABLET : DeviceType.MOBILE;
        this.userAgent = this.createUserAgent(trackerProperties, environmentUserAgent);
    }

    private String createUserAgent(final TrackerProperties trackerProperties, final String environmentUserAgent) {
        // Only spaces in the name are replaced. For example, name "Pulse Tracker", version "1.2"
        // and environment agent "Dalvik/2.1.0" give "Pulse-Tracker/1.2 Dalvik/2.1.0".
        String userAgent = trackerProperties.getName().replace(' ', '-') + "/" + trackerProperties.getVersionName();

        if (!TextUtils.isEmpty(environmentUserAgent)) {
            userAgent += " " + environmentUserAgent;
        }

        return userAgent;
    }

    private Display getDefaultDisplay() {
        final WindowManager windowManager =
                (WindowManager) ContextUtils.getSystemService(context, Context.WINDOW_SERVICE);

        // Null when the window service cannot be obtained from the context.
        if (windowManager == null) {
            return null;
        }

        try {
            return windowManager.getDefaultDisplay();
        } catch (final Exception exception) {
            return null;
        }
    }

    /**
     * The lint warning is suppressed because the call needs network-state permission. A
     * SecurityException from a missing permission is caught below and produces an empty array.
     */
    @SuppressLint("MissingPermission")
    public NetworkInfo[] getAllNetworkInfo() {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) ContextUtils.getSystemService(context, Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return new NetworkInfo[0];
        }

        NetworkInfo[] allNetworkInfo;

        try {
            allNetworkInfo = connectivityManager.getAllNetworkInfo();
        } catch (final Exception exception) {
            allNetworkInfo = null;
        }

        // Never returns null, so callers can iterate over the result without a check.
        return allNetworkInfo == null ? new NetworkInfo[0] : allNetworkInfo;
    }

    public NetworkInfo[] getConnectedNetworkInfo() {
        final NetworkInfo[] allNetworkInfo = getAllNetworkInfo();

        if (allNetworkInfo.length == 0) {
            return allNetworkInfo;
        }

        // The set drops duplicate entries, and it also discards the original order, so the order
        // of the result is unspecified.
        final Set<NetworkInfo> connectedNetworkInfo = new HashSet<>();

        for (final NetworkInfo networkInfo : allNetworkInfo) {
            // Null entries are skipped. Only State.CONNECTED counts, so CONNECTING and other
            // states are excluded.
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                connectedNetworkInfo.add(networkInfo);
            }
        }

        final NetworkInfo[] array = new NetworkInfo[connectedNetworkInfo.size()];
        connectedNetworkInfo.toArray(array);

        return array;
    }

    public String getDefaultDisplaySizePixels() {
        final Display display = getDefaultDisplay();

        if (display != null) {
            try {
                final Point size = new Point();
                display.getSize(size);
                // For example, a 1080 by 1920 size gives "1080x1920".
                return size.x + "x" + size.y;
            } catch (final Exception ignored) {}
        }

        // Null when there is no display or the size query threw.
        return null;
    }

    public String getHardware() {
        return Build.HARDWARE;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOsType() {
        return "Android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getProduct() {
        return Build.PRODUCT;
    }

    public String getRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The API level as a decimal string, for example 33 becomes "33".
     */
    public String getSdkVersion() {
        return Integer.toString(android.os.Build.VERSION.SDK_INT);
    }

    public String getType() {
        return type;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean isTablet() {
        return isTablet;
    }
}
