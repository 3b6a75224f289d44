/*
 * inject() asks this fragment's own component for a BuyFragment_GeneratedInjector and fills the
 * fields. The injected flag makes every later call do nothing.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.BaseFragment;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Generated injection boilerplate for {@link BuyFragment}.
 */
public abstract class Hilt_BuyFragment extends BaseFragment {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((BuyFragment_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectBuyFragment((BuyFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
