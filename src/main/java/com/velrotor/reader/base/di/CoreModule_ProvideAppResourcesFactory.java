/*
 * Dagger factory for AppResources. get() resolves a Context, then VolatileResources, and passes
 * both to CoreModule.provideAppResources, with a null check on the result.
 */
package com.velrotor.reader.base.di;

import android.content.Context;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.utils.VolatileResources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreModule_ProvideAppResourcesFactory implements Factory<AppResources> {
  private final CoreModule module;

  /**
   * The wildcard accepts a Provider of any Context subtype.
   */
  private final Provider<? extends Context> contextProvider;

  private final Provider<VolatileResources> volatileResourcesProvider;

  public CoreModule_ProvideAppResourcesFactory(CoreModule module,
      Provider<? extends Context> contextProvider,
      Provider<VolatileResources> volatileResourcesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.volatileResourcesProvider = volatileResourcesProvider;
  }

  /**
   * Each get() builds a new AppResources. It wraps whatever VolatileResources
   * volatileResourcesProvider yields at that moment.
   */
  @Override
  public AppResources get() {
    return provideAppResources(module, contextProvider.get(), volatileResourcesProvider.get());
  }

  public static CoreModule_ProvideAppResourcesFactory create(CoreModule module,
      Provider<? extends Context> contextProvider,
      Provider<VolatileResources> volatileResourcesProvider) {
    return new CoreModule_ProvideAppResourcesFactory(module, contextProvider, volatileResourcesProvider);
  }

  /**
   * Static form that takes resolved objects; throws NullPointerException if provideAppResources
   * returns null.
   */
  public static AppResources provideAppResources(CoreModule instance, Context context, VolatileResources volatileResources) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppResources(context, volatileResources));
  }
}
