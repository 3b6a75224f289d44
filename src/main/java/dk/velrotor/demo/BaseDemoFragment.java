/*
 * Sets up Hilt injection for DemoFragment. The first attach wraps the host context and triggers
 * injection through DemoFragmentInjector. The component manager is created on first use and
 * cached. getContext and onGetLayoutInflater return the wrapped context, so inflated views and
 * lookups use this fragment's component. A flag limits injection to once, and the activity attach
 * path checks that the fragment is not moved to a different activity.
 */
package dk.velrotor.demo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseDemoFragment extends Fragment implements GeneratedComponentManager<Object> {
  private final Object componentManagerLock = new Object();

  private ContextWrapper componentContext;

  /**
   * volatile together with the lock gives safe lazy creation in componentManager().
   */
  private volatile FragmentComponentManager cachedComponentManager;

  private boolean hiltContextAvailable;

  private boolean injected = false;

  BaseDemoFragment() {}

  /**
   * Creates the component context wrapper once, on first use.
   */
  private void initializeComponentContext() {
    if (this.componentContext == null) {
      this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // The flag is read only when the wrapper is first made and decides later what getContext
      // returns after detach.
      this.hiltContextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Returns the component manager, creating it lazily.
   *
   * For custom components, see {@link #createComponentManager()}.
   */
  public final FragmentComponentManager componentManager() {
    if (this.cachedComponentManager == null) {
      synchronized (this.componentManagerLock) {
        // The second null check under the lock stops a racing thread from replacing a manager
        // already built.
        if (this.cachedComponentManager == null) {
          this.cachedComponentManager = createComponentManager();
        }
      }
    }
    return this.cachedComponentManager;
  }

  /**
   * Creates a new instance of the component manager for this fragment.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent(
  ) {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // When the fragment holds no context and the flag is false, null is returned the way an
    // unattached fragment reports it.
    if (super.getContext() == null && !hiltContextAvailable) {
      return null;
    }
    initializeComponentContext();
    return this.componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory wraps the default one, so view models requested here can receive injected
    // values.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // Guards against the second onAttach overload injecting the same instance again.
    if (!injected) {
      injected = true;
      ((DemoFragmentInjector) generatedComponent()).injectDemoFragment(UnsafeCasts.<DemoFragment>unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = this.componentContext;
    // Throws if an existing wrapper belongs to an activity other than the one now attaching.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    this.initializeComponentContext();
    inject();
  }
}
