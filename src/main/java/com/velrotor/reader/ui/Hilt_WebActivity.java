/*
 * inject() takes this activity's component as a WebActivity_GeneratedInjector and fills the
 * activity's fields. The injected flag makes every call after the first do nothing.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Generated injection boilerplate for {@link WebActivity}.
 */
public abstract class Hilt_WebActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((WebActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.<Hilt_WebActivity>unsafeCast(this)).generatedComponent()).injectWebActivity(UnsafeCasts.<WebActivity>unsafeCast(this));
    }
  }
}
