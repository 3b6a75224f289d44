/*
 * Static helpers that each set one injected field of a VoucherFragment: authenticateManager or
 * userPrefs.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.preferences.UserPreferences;

public final class VoucherFragment_MembersInjector {
  public static void injectAuthenticateManager(VoucherFragment instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void injectUserPrefs(VoucherFragment instance, UserPreferences userPrefs) {
    instance.userPrefs = userPrefs;
  }

  /**
   * This writes the same userPrefs field as injectUserPrefs, so calling either one leaves the
   * fragment in the same state.
   */
  public static void injectUserPreferences(VoucherFragment instance, UserPreferences userPreferences) {
    instance.userPrefs = userPreferences;
  }
}
