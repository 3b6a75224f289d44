/*
 * Fragment base that lazily creates one FragmentComponentManager and injects BaseFragment members
 * once, on first attach. Both onAttach overloads build a wrapped context before calling inject().
 * getContext() and onGetLayoutInflater() hand out wrapped contexts, so lookups and inflated views
 * resolve through the fragment's component. The default view model factory is also routed through
 * the component.
 */
package com.velrotor.reader.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.trello.rxlifecycle3.components.support.RxFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A fragment base that is members-injected through Hilt's generated component once it is
 * attached. See {@link Hilt_BaseFragment#inject()}.
 */
public abstract class Hilt_BaseFragment extends RxFragment implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the double-checked lock in componentManagerInternal hands a fully built manager to
   * other threads.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Built once on first attach and then reused; onAttach(Activity) checks that it still belongs to
   * the same activity.
   */
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private boolean injected = false;

  Hilt_BaseFragment() {
  }

  Hilt_BaseFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public Context getContext() {
    // Not attached yet: report no context unless the fix is disabled.
    if (super.getContext() == null && !disableGetContextFix) {
      // Example: before onAttach, super.getContext() is null and the flag is still false, so null
      // is returned instead of building a wrapper around a null base.
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so view models bound through Hilt come from the component, while
    // other view models fall back to the default.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public GeneratedComponentManager<?> componentManager() {
    return componentManagerInternal();
  }

  @Override
  public final Object generatedComponent() {
    return componentManagerInternal().generatedComponent();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager componentManagerInternal() {
    // The first check skips the lock once the manager exists; the second check, under the lock,
    // stops two threads from each creating one.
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
   * Hilt Inject the Fragment with the parent Activity
   */
  protected void inject() {
    if (!injected) {
      // Set first, so the later onAttach overload, or any re-attach, does not inject twice.
      injected = true;
      ((BaseFragment_GeneratedInjector) generatedComponent()).injectBaseFragment((BaseFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Inject the Fragment when a Context becomes available.
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflaterLocal = super.onGetLayoutInflater(savedInstanceState);
    // Cloning keeps the inflater's setup but gives inflated views the component-aware wrapper as
    // their context.
    return layoutInflaterLocal.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflaterLocal, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The component context is bound to the first activity; re-attaching elsewhere is an error.
    ContextWrapper componentContextLocal = componentContext;
    // Example: attached to activity A and later attached to activity B, the stored wrapper still
    // finds A, so checkState throws IllegalStateException.
    Preconditions.checkState(
        componentContextLocal == null || FragmentComponentManager.findActivity(componentContextLocal) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    initializeComponentContext();
    inject();
  }
}
