/*
 * Lets a component inject the members of a given BaseKtActivity.
 */
package com.velrotor.reader.base;

public interface BaseKtActivity_GeneratedInjector {
  void injectBaseKtActivity(BaseKtActivity baseKtActivity);
}
