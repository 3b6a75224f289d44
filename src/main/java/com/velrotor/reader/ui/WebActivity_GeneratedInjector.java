/*
 * Declares one method that fills the injected members of a given WebActivity.
 */
package com.velrotor.reader.ui;

public interface WebActivity_GeneratedInjector {
  void injectWebActivity(WebActivity webActivity);
}
