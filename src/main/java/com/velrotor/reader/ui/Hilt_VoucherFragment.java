/*
 * inject() obtains a VoucherFragment_GeneratedInjector from this fragment's own component and
 * fills the fields. The injected flag is set first, so only the first call injects.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.BaseFragment;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Generated injection boilerplate for {@link VoucherFragment}.
 */
public abstract class Hilt_VoucherFragment extends BaseFragment {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((VoucherFragment_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectVoucherFragment((VoucherFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
