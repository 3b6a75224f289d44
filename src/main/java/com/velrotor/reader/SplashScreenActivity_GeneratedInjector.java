/*
 * Declares the one call through which a SplashScreenActivity receives its injection.
 */
package com.velrotor.reader;

public interface SplashScreenActivity_GeneratedInjector {
  void injectSplashScreenActivity(SplashScreenActivity splashScreenActivity);
}
