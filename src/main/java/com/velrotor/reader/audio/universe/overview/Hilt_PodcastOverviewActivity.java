/*
 * Base for PodcastOverviewActivity that injects it from its Hilt component once a context is
 * available, not in the constructor. The constructor registers the listener, and the injected flag
 * limits inject() to one run however often it is called.
 */
package com.velrotor.reader.audio.universe.overview;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.velrotor.reader.base.BaseKtActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PodcastOverviewActivity extends BaseKtActivity {
  private boolean injected = false;

  /**
   * Package-private, so only classes in this package can extend it.
   */
  Hilt_PodcastOverviewActivity() {
    super();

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
      injected = true;
      ((PodcastOverviewActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPodcastOverviewActivity((PodcastOverviewActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
