/*
 * Declares the one call through which a DynamicActivity receives its injection.
 */
package com.velrotor.reader;

public interface DynamicActivity_GeneratedInjector {
  void injectDynamicActivity(DynamicActivity dynamicActivity);
}
