/*
 * Dagger factory for Navigator. get() resolves a Context and calls CoreModule.provideNavigator,
 * which wraps that Context's application context, then checks the result for null.
 */
package com.velrotor.reader.base.di;

import android.content.Context;
import com.velrotor.reader.base.navigator.Navigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreModule_ProvideNavigatorFactory implements Factory<Navigator> {
  private final CoreModule module;

  private final Provider<? extends Context> contextProvider;

  public CoreModule_ProvideNavigatorFactory(CoreModule module,
      Provider<? extends Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call creates a new Navigator. Whatever Context subtype the provider yields, only its
   * application context is kept.
   */
  @Override
  public Navigator get() {
    return provideNavigator(module, contextProvider.get());
  }

  public static CoreModule_ProvideNavigatorFactory create(CoreModule module,
      Provider<? extends Context> contextProvider) {
    return new CoreModule_ProvideNavigatorFactory(module, contextProvider);
  }

  /**
   * Throws NullPointerException on a null result.
   */
  public static Navigator provideNavigator(CoreModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideNavigator(context));
  }
}
