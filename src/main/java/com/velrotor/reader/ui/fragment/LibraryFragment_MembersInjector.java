/*
 * Sets the fragment's authenticateManager field directly, so that field cannot be private.
 */
package com.velrotor.reader.ui.fragment;

import com.velrotor.reader.base.authenticate.AuthenticateManager;

public final class LibraryFragment_MembersInjector {

  public static void injectAuthenticateManager(LibraryFragment instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
