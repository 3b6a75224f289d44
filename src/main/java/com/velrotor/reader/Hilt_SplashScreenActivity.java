/*
 * Injects a SplashScreenActivity once its context becomes available. The constructor adds a
 * listener that calls inject, and inject reaches the matching injector through the activity's
 * component and passes the activity to it.
 */
package com.velrotor.reader;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SplashScreenActivity extends BaseActivity {
  /**
   * Guards inject so the injector is applied once per activity instance.
   */
  private boolean injected = false;

  Hilt_SplashScreenActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Set before injecting, so a failure part way through leaves the activity marked as injected
      // and a later call does not retry it.
      injected = true;
      ((SplashScreenActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.<Hilt_SplashScreenActivity>unsafeCast(this)).generatedComponent()).injectSplashScreenActivity(UnsafeCasts.unsafeCast(this));
    }
  }
}
