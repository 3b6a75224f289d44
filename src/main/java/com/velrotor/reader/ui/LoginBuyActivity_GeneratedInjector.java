/*
 * Declares one method that fills the injected members of a given LoginBuyActivity.
 */
package com.velrotor.reader.ui;

public interface LoginBuyActivity_GeneratedInjector {
  void injectLoginBuyActivity(LoginBuyActivity loginBuyActivity);
}
