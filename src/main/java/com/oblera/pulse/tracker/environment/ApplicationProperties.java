/*
 * Resolves the app's id, version code and label once, at construction. Values the caller supplies
 * are preferred; otherwise it reads package-manager data. From these it derives a colon-joined
 * signature and a prefixed form of it via ObleraUtils. Lookups fall back to "noname" or -1 instead
 * of throwing, so construction does not fail on a missing package manager or package info.
 */
package com.oblera.pulse.tracker.environment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.oblera.pulse.tracker.internal.utils.ContextUtils;
import com.oblera.pulse.tracker.internal.utils.ObleraUtils;
import com.oblera.pulse.tracker.internal.utils.TextUtils;

import java.net.URLEncoder;

public class ApplicationProperties {
    private static final String NO_NAME = "noname";

    private final String id;
    private final String label;
    private final String sdrnSignature;
    private final String signature;
    private final int versionCode;

    ApplicationProperties(final Context context,
                          final String sdrnPrefix,
                          final String applicationId,
                          final Integer applicationVersionCode,
                          final String applicationLabel) {
        // An id that TextUtils treats as empty is replaced by the package name, or by "noname" if
        // that is empty too.
        this.id = TextUtils.isEmpty(applicationId) ? getDefaultApplicationId(context) : applicationId;

        // Only null triggers the lookup, so an explicit 0 is kept. A result of -1 means no
        // PackageInfo could be read.
        this.versionCode = applicationVersionCode != null ?
                applicationVersionCode :
                getDefaultApplicationVersionCode(context);

        this.label = TextUtils.isEmpty(applicationLabel) ? getDefaultApplicationLabel(context) : applicationLabel;

        // The label is URL-encoded so spaces and colons in it cannot be confused with the
        // separators. For example, id "com.example.app", version 42 and label "My App:Pro" give
        // "com.example.app:42:My+App%3APro".
        this.signature = this.id + ":" + this.versionCode + ":" + urlEncode(this.label);
        this.sdrnSignature = ObleraUtils.formatApplicationSignature(sdrnPrefix, this.signature);
    }

    private static String getDefaultApplicationId(final Context context) {
        final String id = ContextUtils.getPackageName(context);
        return TextUtils.isEmpty(id) ? NO_NAME : id;
    }

    private static String getDefaultApplicationLabel(final Context context) {
        final PackageManager manager = ContextUtils.getPackageManager(context);
        final ApplicationInfo applicationInfo = ContextUtils.getApplicationInfo(context);

        if (manager == null || applicationInfo == null) {
            return NO_NAME;
        }

        try {
            final String label = manager.getApplicationLabel(applicationInfo).toString();
            // Trimming applies only to labels read from the package manager, not to a label the
            // caller supplies. Any exception here, including from toString, yields "noname".
            return label.trim();
        } catch (final Exception exception) {
            return NO_NAME;
        }
    }

    private static int getDefaultApplicationVersionCode(final Context context) {
        final PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo != null ? packageInfo.versionCode : -1;
    }

    private static PackageInfo getPackageInfo(final Context context) {
        final PackageManager manager = ContextUtils.getPackageManager(context);
        final String packageName = ContextUtils.getPackageName(context);

        if (manager == null || packageName == null) {
            return null;
        }

        try {
            // Flags 0 requests only basic package info. NameNotFoundException or any other failure
            // is mapped to null.
            return manager.getPackageInfo(packageName, 0);
        } catch (final Exception ignored) {
            return null;
        }
    }

    private static String urlEncode(final String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (final Exception ignored) {
            // Every Java platform must support UTF-8. On any failure the whole label segment
            // becomes "noname".
            return NO_NAME;
        }
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getSdrnSignature() {
        return sdrnSignature;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The int is returned as a decimal string, for example -1 becomes "-1".
     */
    public String getVersionCode() {
        return Integer.toString(versionCode);
    }
}
