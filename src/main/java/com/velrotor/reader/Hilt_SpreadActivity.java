/*
 * Injects a SpreadActivity when its context becomes available. The constructor registers a
 * listener that calls inject, and inject fetches the SpreadActivity injector from the activity's
 * component.
 */
package com.velrotor.reader;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SpreadActivity extends BaseActivity {
  /**
   * Once true, further calls to inject, from the listener or elsewhere, have no effect.
   */
  private boolean injected = false;

  Hilt_SpreadActivity() {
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
      // The cast of this to GeneratedComponentManager fails with ClassCastException unless the
      // activity implements it; the flag is already true by then.
      injected = true;
      ((SpreadActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.<Hilt_SpreadActivity>unsafeCast(this)).generatedComponent()).injectSpreadActivity(UnsafeCasts.unsafeCast(this));
    }
  }
}
