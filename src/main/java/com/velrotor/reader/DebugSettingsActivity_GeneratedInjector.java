/*
 * Declares the one call through which a DebugSettingsActivity receives its injection.
 */
package com.velrotor.reader;

public interface DebugSettingsActivity_GeneratedInjector {
  void injectDebugSettingsActivity(DebugSettingsActivity debugSettingsActivity);
}
