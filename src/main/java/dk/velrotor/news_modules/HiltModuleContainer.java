/*
 * Adds Hilt injection to a VLModuleContainer. On attach it wraps the host context in a
 * component-aware ContextWrapper, then injects once, handing itself as a ModuleListFragment to the
 * component cast to ModuleContainerInjector. It keeps no component manager of its own: inject
 * reaches the component by casting this to GeneratedComponentManager. That cast fails at runtime
 * unless the instance's actual class implements the interface. getContext and the layout inflater
 * both return this wrapper.
 */
package dk.velrotor.news_modules;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.modules.VLModuleContainer;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltModuleContainer extends VLModuleContainer {
  private ContextWrapper componentContext;

  private boolean hiltContextAvailable;

  /**
   * Shared by both onAttach overloads and any other caller of inject, so injection runs once.
   */
  private boolean injected = false;

  /**
   * Creates the component context wrapper once, on first use.
   */
  private void initializeComponentContext() {
    if (this.componentContext == null) {
      // Built from super.getContext(), since getContext here calls this method.
      this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      this.hiltContextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null while there is no host context and the flag has not been set true.
    if (super.getContext() == null && !hiltContextAvailable) {
      return null;
    }
    initializeComponentContext();
    return this.componentContext;
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((ModuleContainerInjector) ((GeneratedComponentManager<?>) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectModuleListFragment(UnsafeCasts.<ModuleListFragment>unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // Super runs first so that the base context exists when the wrapper is built.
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
    // Throws IllegalStateException when the wrapper from an earlier attach belongs to another
    // activity.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    this.initializeComponentContext();
    inject();
  }
}
