/*
 * Builds VLModuleContainerViewModel in two steps: constructor injection with the module factory,
 * then field injection of AppResources through the members injector. The static create and
 * newInstance let code wire the view model from providers or from ready values.
 */
package com.velrotor.reader.base.modules;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.modules.factory.VLModuleFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VLModuleContainerViewModel_Factory implements Factory<VLModuleContainerViewModel> {
  private final Provider<VLModuleFactory> moduleFactoryProvider;

  private final Provider<AppResources> appResourcesProvider;

  public VLModuleContainerViewModel_Factory(Provider<VLModuleFactory> moduleFactoryProvider,
      Provider<AppResources> appResourcesProvider) {
    this.moduleFactoryProvider = moduleFactoryProvider;
    this.appResourcesProvider = appResourcesProvider;
  }

  @Override
  public VLModuleContainerViewModel get() {
    // The appResources field is set only after the constructor returns, so the constructor and
    // anything it calls cannot use it yet.
    VLModuleContainerViewModel instance = newInstance(moduleFactoryProvider.get());
    VLModuleContainerViewModel_MembersInjector.injectAppResources(instance, appResourcesProvider.get());
    return instance;
  }

  public static VLModuleContainerViewModel_Factory create(
      Provider<VLModuleFactory> moduleFactoryProvider,
      Provider<AppResources> appResourcesProvider) {
    return new VLModuleContainerViewModel_Factory(moduleFactoryProvider, appResourcesProvider);
  }

  public static VLModuleContainerViewModel newInstance(VLModuleFactory moduleFactory) {
    return new VLModuleContainerViewModel(moduleFactory);
  }
}
