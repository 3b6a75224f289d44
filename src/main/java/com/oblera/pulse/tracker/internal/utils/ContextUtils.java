/*
 * Wraps calls on an Android Context so that any exception becomes a fallback: null for lookups,
 * the supplied default for a boolean resource, and silent failure for receiver registration.
 * Callers must check results for null instead of catching exceptions. Because the catch is broad,
 * a null context also yields the fallback instead of an exception.
 */
package com.oblera.pulse.tracker.internal.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * Helper class to run non-throwable methods on an {@link android.content.Context Android Context object}.
 */
public final class ContextUtils {

	/**
	 * Name of the SharedPreferences file.
	 */
	private static final String PREFS = "com.oblera.spt.tracking.sdk.CIS_PREFERENCE_FILE";

	/**
	 * Returns null whenever the call throws, including when context is null.
	 */
	public static ApplicationInfo getApplicationInfo(final Context context) {
		try {
			return context.getApplicationInfo();
		} catch (final Exception ignored) {
			return null;
		}
	}

	/**
	 * Returns def both when no Resources can be obtained and when resId is missing or is not a
	 * boolean; for example, an unknown id with def true returns true.
	 */
	public static boolean getBoolean(final Context context, final int resId, final boolean def) {
		final Resources resources = getResources(context);
		if (resources == null) return def;

		try {
			return resources.getBoolean(resId);
		} catch (final Exception ignored) {
			return def;
		}
	}

	public static PackageManager getPackageManager(final Context context) {
		try {
			return context.getPackageManager();
		} catch (final Exception ignored) {
			return null;
		}
	}

	public static String getPackageName(final Context context) {
		try {
			return context.getPackageName();
		} catch (final Exception ignored) {
			return null;
		}
	}

	public static Resources getResources(final Context context) {
		try {
			return context.getResources();
		} catch (final Exception ignored) {
			return null;
		}
	}

	/**
	 * The lookup goes through the application context, and null is returned if it throws; because
	 * T is erased, a wrong T surfaces as a ClassCastException at the caller's assignment, not
	 * here.
	 */
	public static <T> T getSystemService(final Context context, final String name) {
		try {
			return (T) context.getApplicationContext().getSystemService(name);
		} catch (final Exception ignored) {
			return null;
		}
	}

	/**
	 * Registration uses the application context, so it is not tied to one activity's lifetime;
	 * failures are dropped, so callers cannot tell whether it succeeded.
	 */
	public static void registerReceiver(final Context context, final BroadcastReceiver receiver, final IntentFilter filter) {
		try {
			context.getApplicationContext().registerReceiver(receiver, filter);
		} catch (final Exception ignored) {
		}
	}

	/**
	 * Uses the application context to match registerReceiver; unregistering a receiver that was
	 * never registered fails inside the call and is ignored.
	 */
	public static void unregisterReceiver(final Context context, final BroadcastReceiver receiver) {
		try {
			context.getApplicationContext().unregisterReceiver(receiver);
		} catch (final Exception ignored) {
		}
	}

	private ContextUtils() {
	}
}
