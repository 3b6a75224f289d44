/*
 * Activity base for AudioQueueActivity that injects its members once a context becomes available.
 * The constructor registers a listener that calls inject(). That method overrides the parent's
 * version and sets its flag before injecting, so later calls do nothing. It casts itself to
 * AudioQueueActivity, so only that subclass can extend it without a ClassCastException.
 */
package com.velrotor.reader.audio.universe.queue;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.velrotor.reader.base.BaseKtActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * An activity base that injects its members once a context is available. See {@link
 * Hilt_AudioQueueActivity#inject()}.
 */
public abstract class Hilt_AudioQueueActivity extends BaseKtActivity {
  private boolean injected = false;

  Hilt_AudioQueueActivity() {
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

  /**
   * Hilt Inject the Activity
   */
  @Override
  protected void inject() {
    if (!injected) {
      // Set before injecting, so a second context-available callback does not inject again.
      injected = true;
      ((AudioQueueActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectAudioQueueActivity((AudioQueueActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
