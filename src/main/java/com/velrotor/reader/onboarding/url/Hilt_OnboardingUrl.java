package com.velrotor.reader.onboarding.url;

import android.content.Context;

import com.velrotor.reader.base.BaseKtActivity;

/**
 * Generated injection boilerplate for {@link OnboardingUrl}.
 */
public abstract class Hilt_OnboardingUrl extends BaseKtActivity {
  private boolean injected = false;

  /**
   * This constructor sets an {@link androidx.activity.contextaware.OnContextAvailableListener} that injects the
   * Activity when the {@link Context} has become available.
   */
  Hilt_OnboardingUrl() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    this.addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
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
      OnboardingUrl_GeneratedInjector injector = ((OnboardingUrl_GeneratedInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent());
      injector.injectOnboardingUrl((OnboardingUrl) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
