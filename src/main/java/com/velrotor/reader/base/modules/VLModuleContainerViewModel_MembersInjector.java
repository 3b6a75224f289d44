/*
 * Fills the appResources field of an existing VLModuleContainerViewModel with a value taken from
 * its provider. The static injectAppResources does the assignment and can also be called directly,
 * as the view-model factory does after construction.
 */
package com.velrotor.reader.base.modules;

import com.velrotor.reader.base.AppResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VLModuleContainerViewModel_MembersInjector implements MembersInjector<VLModuleContainerViewModel> {
  private final Provider<AppResources> appResourcesProvider;

  public VLModuleContainerViewModel_MembersInjector(Provider<AppResources> appResourcesProvider) {
    this.appResourcesProvider = appResourcesProvider;
  }

  public static MembersInjector<VLModuleContainerViewModel> create(
      Provider<AppResources> appResourcesProvider) {
    return new VLModuleContainerViewModel_MembersInjector(appResourcesProvider);
  }

  @Override
  public void injectMembers(VLModuleContainerViewModel instance) {
    injectAppResources(instance, appResourcesProvider.get());
  }

  public static void injectAppResources(VLModuleContainerViewModel instance,
      AppResources appResources) {
    // Writes the field directly, so appResources must be visible within this package and must not
    // be final.
    instance.appResources = appResources;
  }
}
