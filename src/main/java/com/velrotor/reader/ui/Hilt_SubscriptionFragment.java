/*
 * inject() casts this fragment to its component holder, takes the
 * SubscriptionFragment_GeneratedInjector from it and fills the fields. The injected flag turns
 * every later call into a no-op.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.BaseFragment;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Generated injection boilerplate for {@link SubscriptionFragment}.
 */
public abstract class Hilt_SubscriptionFragment extends BaseFragment {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((SubscriptionFragment_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSubscriptionFragment((SubscriptionFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
