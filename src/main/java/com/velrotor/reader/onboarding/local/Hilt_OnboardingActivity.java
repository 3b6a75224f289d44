/*
 * Injects OnboardingActivity's fields once its context becomes available, and lazily builds the
 * activity's component manager. Both constructors register a context listener that calls inject.
 * inject gets its injector from generatedComponent, which creates the component manager on first
 * use. The default view model factory wraps the superclass factory through the activity factory
 * helper.
 */
package com.velrotor.reader.onboarding.local;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Generated injection boilerplate for {@link OnboardingActivity}.
 */
public abstract class Hilt_OnboardingActivity extends androidx.appcompat.app.AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile so the double-checked lock in getOrCreateComponentManager shows a fully built manager
   * to other threads.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * This constructor sets an {@link androidx.activity.contextaware.OnContextAvailableListener} that injects the
   * Activity when the {@link Context} has become available.
   */
  Hilt_OnboardingActivity() {
    super();
    // The listener must be registered in the constructor so it is in place before the context
    // becomes available.
    _initHiltInternal();
  }

  /**
   * This constructor sets an {@link androidx.activity.contextaware.OnContextAvailableListener} that injects the
   * Activity when the {@link Context} has become available.
   */
  Hilt_OnboardingActivity(int contentLayoutId) {
    super(contentLayoutId);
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

  public GeneratedComponentManager<?> componentManager() {
    return getOrCreateComponentManager();
  }

  /**
   * Protected so a subclass may supply another manager; it is called at most once per instance,
   * from inside the lock.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return getOrCreateComponentManager().generatedComponent();
  }

  /**
   * The unlocked read skips locking once the manager exists; the locked recheck stops two threads
   * that both saw null from each creating a manager.
   */
  public final dagger.hilt.android.internal.managers.ActivityComponentManager getOrCreateComponentManager() {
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
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed in as the fallback for the activity factory helper.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a repeated context callback does nothing.
      injected = true;
      OnboardingActivity_GeneratedInjector injector = ((OnboardingActivity_GeneratedInjector) generatedComponent());
      injector.injectOnboardingActivity((OnboardingActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
