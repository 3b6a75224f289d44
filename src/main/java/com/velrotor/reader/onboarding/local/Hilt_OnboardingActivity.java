package com.velrotor.reader.onboarding.local;

import android.content.Context;

import androidx.lifecycle.v0_2;

import t9.b_2;

/**
 * Generated injection boilerplate for {@link OnboardingActivity}.
 */
public abstract class Hilt_OnboardingActivity extends androidx.appcompat.app.d_2 implements t9.c_2 {
  private volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * This constructor sets an {@link androidx.activity.contextaware.d_2} that injects the
   * Activity when the {@link Context} has become available.
   */
  Hilt_OnboardingActivity() {
    super();
    _initHiltInternal();
  }

  /**
   * This constructor sets an {@link androidx.activity.contextaware.d_2} that injects the
   * Activity when the {@link Context} has become available.
   */
  Hilt_OnboardingActivity(int contentLayoutId) {
    super(contentLayoutId);
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    this.addOnContextAvailableListener(new androidx.activity.contextaware.d_2() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public b_2 componentManager() {
    return getOrCreateComponentManager();
  }

  protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.a_2(this);
  }

  @Override
  public final Object generatedComponent() {
    return getOrCreateComponentManager().generatedComponent();
  }

  public final dagger.hilt.android.internal.managers.a_2 getOrCreateComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public v0_2.b_2 getDefaultViewModelProviderFactory() {
    return q9.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      OnboardingActivity_GeneratedInjector injector = ((OnboardingActivity_GeneratedInjector) generatedComponent());
      injector.injectOnboardingActivity((OnboardingActivity) t9.e_2.a(this));
    }
  }
}
