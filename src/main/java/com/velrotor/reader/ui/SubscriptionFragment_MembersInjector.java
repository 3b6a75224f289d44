/*
 * Static helpers that each set one injected field of a SubscriptionFragment: authenticateManager
 * or userPrefs.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.preferences.UserPreferences;

public final class SubscriptionFragment_MembersInjector {
  public static void injectAuthenticateManager(SubscriptionFragment instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void injectUserPrefs(SubscriptionFragment instance, UserPreferences userPrefs) {
    instance.userPrefs = userPrefs;
  }

  /**
   * This writes the same userPrefs field as injectUserPrefs, so calling either one leaves the
   * fragment in the same state.
   */
  public static void injectUserPreferences(SubscriptionFragment instance, UserPreferences userPreferences) {
    instance.userPrefs = userPreferences;
  }
}
