/*
 * Assigns dependencies into a DebugSettingsFragment from outside the fragment, using one static
 * method per field. Each method writes the given instance straight into the matching field with no
 * null check, so callers may set the fields in any order and may overwrite earlier values.
 */
package com.velrotor.reader.fragments;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.utils.VolatileResources;

public final class DebugSettingsFragment_MembersInjector {
    public static void injectVolatileResources(DebugSettingsFragment debugSettingsFragment, VolatileResources volatileResources) {
        debugSettingsFragment.volatileResources = volatileResources;
    }

    public static void injectAppPrefs(DebugSettingsFragment debugSettingsFragment, AppPrefs appPrefs) {
        debugSettingsFragment.appPrefs = appPrefs;
    }

    public static void injectAuthenticateManager(DebugSettingsFragment debugSettingsFragment, AuthenticateManager authenticateManager) {
        debugSettingsFragment.authenticateManager = authenticateManager;
    }
}
