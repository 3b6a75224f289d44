/*
 * Fills OnboardingActivity's navigator and appResources fields from two providers. injectMembers
 * takes one value from each provider and assigns it through the static setters. Those setters can
 * also be called on their own with values already in hand.
 */
package com.velrotor.reader.onboarding.local;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.navigator.Navigator;

import dagger.MembersInjector;

public final class OnboardingActivity_MembersInjector implements MembersInjector<OnboardingActivity> {
  private final javax.inject.Provider<Navigator> navigatorProvider;

  private final javax.inject.Provider<AppResources> appResourcesProvider;

  public OnboardingActivity_MembersInjector(javax.inject.Provider<Navigator> navigatorProvider,
      javax.inject.Provider<AppResources> appResourcesProvider) {
    this.navigatorProvider = navigatorProvider;
    this.appResourcesProvider = appResourcesProvider;
  }

  public static MembersInjector<OnboardingActivity> create(javax.inject.Provider<Navigator> navigatorProvider,
      javax.inject.Provider<AppResources> appResourcesProvider) {
    return new OnboardingActivity_MembersInjector(navigatorProvider, appResourcesProvider);
  }

  @Override
  public void injectMembers(OnboardingActivity instance) {
    // Each call asks both providers again, so calling injectMembers twice may replace both fields;
    // navigator is assigned before appResources.
    injectNavigator(instance, navigatorProvider.get());
    injectAppResources(instance, appResourcesProvider.get());
  }

  public static void injectNavigator(OnboardingActivity instance, Navigator navigator) {
    // Assigns the field directly, so it must be visible from this package.
    instance.navigator = navigator;
  }

  public static void injectAppResources(OnboardingActivity instance, AppResources appResources) {
    instance.appResources = appResources;
  }
}
