/*
 * Supplies ForegroundBackgroundListener objects through one shared factory instance that needs no
 * dependencies; each get builds a new listener.
 */
package com.velrotor.reader;

import dagger.internal.Factory;

public final class ForegroundBackgroundListener_Factory implements Factory<ForegroundBackgroundListener> {
  @Override
  public ForegroundBackgroundListener get() {
    return newInstance();
  }

  public static ForegroundBackgroundListener_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ForegroundBackgroundListener newInstance() {
    return new ForegroundBackgroundListener();
  }

  /**
   * The holder class builds INSTANCE on first use, and class initialization makes that happen
   * once.
   */
  private static final class InstanceHolder {
    private static final ForegroundBackgroundListener_Factory INSTANCE = new ForegroundBackgroundListener_Factory();
  }
}
