/*
 * Static setters that write StandardLoginFragment's injected fields directly. injectUserPrefs and
 * injectUserPreferences both assign the same userPrefs field, so either one sets it;
 * exposeExternalBuy has its own setter.
 */
package com.velrotor.reader.login;

import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.ui.ExposeExternalBuy;

public final class StandardLoginFragment_MembersInjector {
  public static void injectUserPrefs(StandardLoginFragment instance, UserPreferences userPrefs) {
    instance.userPrefs = userPrefs;
  }

  public static void injectUserPreferences(StandardLoginFragment instance, UserPreferences userPreferences) {
    instance.userPrefs = userPreferences;
  }

  public static void injectExposeExternalBuy(StandardLoginFragment instance, ExposeExternalBuy exposeExternalBuy) {
    instance.exposeExternalBuy = exposeExternalBuy;
  }
}
