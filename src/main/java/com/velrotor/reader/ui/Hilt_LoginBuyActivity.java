/*
 * inject() takes this activity's own component as a LoginBuyActivity_GeneratedInjector and fills
 * the activity's fields. The injected flag limits that to the first call, so repeated calls leave
 * the fields as they are.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Generated injection boilerplate for {@link LoginBuyActivity}.
 */
public abstract class Hilt_LoginBuyActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((LoginBuyActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.<Hilt_LoginBuyActivity>unsafeCast(this)).generatedComponent()).injectLoginBuyActivity(UnsafeCasts.<LoginBuyActivity>unsafeCast(this));
    }
  }
}
