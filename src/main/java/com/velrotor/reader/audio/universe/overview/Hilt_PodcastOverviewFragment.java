/*
 * Base for PodcastOverviewFragment that ties the fragment to its Hilt component and injects it
 * once. Attaching builds a component-aware ContextWrapper around the host context and then calls
 * inject(). The injected flag lets both onAttach overloads run without a second injection. The
 * wrapped context is what getContext() returns and what onGetLayoutInflater() clones the inflater
 * into, so views and callers resolve the fragment's component.
 */
package com.velrotor.reader.audio.universe.overview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PodcastOverviewFragment extends BaseFragment {
  /**
   * Created on the first attach, or on the first getContext() with a host present, and never
   * reset, because initializeComponentContext assigns it only while it is null.
   */
  private ContextWrapper componentContext;

  /**
   * Set together with componentContext from the host context. Before that it is false, so
   * getContext() returns null until the fragment is first attached.
   */
  private boolean disableGetContextFix;

  private boolean injected = false;

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  // While detached, report no context unless the fix is disabled
  @Override
  public Context getContext() {
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The flag flips before injection runs, so a repeated or nested call, including from the
      // other onAttach overload, does nothing.
      injected = true;
      ((PodcastOverviewFragment_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPodcastOverviewFragment((PodcastOverviewFragment) UnsafeCasts.unsafeCast(this));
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
    // The clone keeps the inflater's configuration but carries a wrapper bound to this fragment,
    // so inflated views see the fragment's component context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // If the wrapper already exists, it must belong to this same activity. A fragment carried over
    // to a new activity fails here with the given message rather than keep its old wrapper.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
