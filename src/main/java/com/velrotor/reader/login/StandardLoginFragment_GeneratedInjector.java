/*
 * Declares the one method that injects a StandardLoginFragment's fields.
 */
package com.velrotor.reader.login;

public interface StandardLoginFragment_GeneratedInjector {
  void injectStandardLoginFragment(StandardLoginFragment standardLoginFragment);
}
