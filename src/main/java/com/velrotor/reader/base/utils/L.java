/*
 * Gates android.util.Log behind two public switches. Code outside sets them; DebugPrefsUtil, for
 * one, sets debugMode. The switches decide whether verbose, debug and info lines are written,
 * while warnings and errors pass straight through. The long-named methods only forward to the
 * one-letter ones, so the switch checks live in v, d and i alone.
 */
package com.velrotor.reader.base.utils;

import android.util.Log;

/**
 * The app's log: android.util.Log under the app's switches. Debug and verbose lines are written only while
 * {@link #debugMode} (debug builds, the debug menu) or {@link #isVerboseLogging} is on; warnings and errors always.
 */
public final class L {

    /**
     * Other code writes this directly, for example when the debug menu turns debug mode on or off.
     * It starts off, so a new process writes nothing below warning until it is set.
     */
    public static boolean debugMode = false;

    public static boolean isVerboseLogging = false;

    private L() {
    }

    public static boolean isDebugEnabled() {
        return debugMode || isVerboseLogging;
    }

    public static boolean isLoggingEnabled() {
        return isDebugEnabled();
    }

    public static boolean isLog() {
        return isDebugEnabled();
    }

    /**
     * Checks isVerboseLogging alone, so with only debugMode on, verbose lines are still dropped.
     */
    public static void v(String tag, String msg) {
        if (isVerboseLogging) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebugEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        if (isDebugEnabled()) {
            Log.d(tag, String.valueOf(msg), t);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        d(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        if (isDebugEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * Warnings skip the switch check and are written no matter how the switches are set.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        w(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void logException(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }
}
