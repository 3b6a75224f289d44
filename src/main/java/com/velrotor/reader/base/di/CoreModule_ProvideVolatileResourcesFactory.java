/*
 * Dagger factory for VolatileResources. get() resolves a Context, passes it to
 * CoreModule.provideVolatileResources and throws if the result is null.
 */
package com.velrotor.reader.base.di;

import android.content.Context;
import com.velrotor.reader.base.utils.VolatileResources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreModule_ProvideVolatileResourcesFactory implements Factory<VolatileResources> {
  private final CoreModule module;

  private final Provider<? extends Context> contextProvider;

  public CoreModule_ProvideVolatileResourcesFactory(CoreModule module,
      Provider<? extends Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Each get() builds a new VolatileResources. The AppResources factory takes one through its own
   * Provider rather than through this class.
   */
  @Override
  public VolatileResources get() {
    return provideVolatileResources(module, contextProvider.get());
  }

  public static CoreModule_ProvideVolatileResourcesFactory create(CoreModule module,
      Provider<? extends Context> contextProvider) {
    return new CoreModule_ProvideVolatileResourcesFactory(module, contextProvider);
  }

  /**
   * Static form that takes a resolved Context, for callers that skip the Provider.
   */
  public static VolatileResources provideVolatileResources(CoreModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideVolatileResources(context));
  }
}
