package com.velrotor.reader.ui;

/**
 * Marks a place where the app logs nothing beyond what L writes; kept as the loaders' hook.
 */
final class AppLoggerHelper {

    private AppLoggerHelper() {
    }

    static void noop() {
    }
}
