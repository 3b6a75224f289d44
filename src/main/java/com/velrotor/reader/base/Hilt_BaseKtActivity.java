/*
 * Activity base that owns one lazily created ActivityComponentManager and uses it to inject
 * BaseKtActivity members. Both constructors register a context-available listener that calls
 * inject(), which runs the injection at most once per instance. generatedComponent() and the view
 * model factory both go through componentManagerInternal(), so the component is created on first
 * use by either.
 */
package com.velrotor.reader.base;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * An activity base that injects its members once a context is available. See {@link
 * Hilt_BaseKtActivity#inject()}.
 */
public abstract class Hilt_BaseKtActivity extends RxAppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the double-checked locking in componentManagerInternal publishes a fully built
   * manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_BaseKtActivity() {
    super();
    _initHiltInternal();
  }

  Hilt_BaseKtActivity(int contentLayoutId) {
    super(contentLayoutId);
    // Registered in both constructors, so injection is hooked up whichever one a subclass calls.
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

  public GeneratedComponentManager<?> componentManager() {
    return componentManagerInternal();
  }

  @Override
  public final Object generatedComponent() {
    return componentManagerInternal().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final ActivityComponentManager componentManagerInternal() {
    // Outer check avoids locking once the manager exists; the inner check under the lock prevents
    // two threads from creating separate managers.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Hilt Inject the Activity
   */
  protected void inject() {
    if (!injected) {
      // Flag set before injecting, so repeated context callbacks are no-ops; subclasses that
      // override inject() have their own flag.
      injected = true;
      ((BaseKtActivity_GeneratedInjector) generatedComponent()).injectBaseKtActivity((BaseKtActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Lets view models bound through Hilt be created from this activity's component, with the
    // default factory used for all others.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
