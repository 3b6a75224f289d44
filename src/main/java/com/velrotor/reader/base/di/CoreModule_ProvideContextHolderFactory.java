/*
 * Supplies a ContextHolder to the injection graph by passing the Application from its provider to
 * CoreModule.provideContextHolder. The static method lets callers that already hold the module and
 * the application skip the providers.
 */
package com.velrotor.reader.base.di;

import android.app.Application;

import com.velrotor.reader.base.ContextHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreModule_ProvideContextHolderFactory implements Factory<ContextHolder> {
  private final CoreModule module;

  private final Provider<Application> appProvider;

  public CoreModule_ProvideContextHolderFactory(CoreModule module,
      Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public ContextHolder get() {
    return provideContextHolder(module, appProvider.get());
  }

  public static CoreModule_ProvideContextHolderFactory create(CoreModule module,
      Provider<Application> appProvider) {
    return new CoreModule_ProvideContextHolderFactory(module, appProvider);
  }

  public static ContextHolder provideContextHolder(CoreModule instance, Application app) {
    // If the module method returns null, this throws at once instead of handing null to the
    // classes that depend on it.
    return Preconditions.checkNotNullFromProvides(instance.provideContextHolder(app));
  }
}
