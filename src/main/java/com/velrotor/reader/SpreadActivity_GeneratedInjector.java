/*
 * The single method through which a SpreadActivity instance gets its dependencies injected.
 */
package com.velrotor.reader;

public interface SpreadActivity_GeneratedInjector {
  void injectSpreadActivity(SpreadActivity spreadActivity);
}
