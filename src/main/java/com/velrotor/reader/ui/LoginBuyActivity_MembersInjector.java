/*
 * A static helper that sets the authenticateManager field of the given LoginBuyActivity to the
 * instance passed in.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.authenticate.AuthenticateManager;

public final class LoginBuyActivity_MembersInjector {
  public static void injectAuthenticateManager(LoginBuyActivity instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
