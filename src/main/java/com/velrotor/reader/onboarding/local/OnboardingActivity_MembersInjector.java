package com.velrotor.reader.onboarding.local;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.navigator.Navigator;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class OnboardingActivity_MembersInjector implements MembersInjector<OnboardingActivity> {
  private final Provider<Navigator> navigatorProvider;

  private final Provider<AppResources> appResourcesProvider;

  public OnboardingActivity_MembersInjector(Provider<Navigator> navigatorProvider,
      Provider<AppResources> appResourcesProvider) {
    this.navigatorProvider = navigatorProvider;
    this.appResourcesProvider = appResourcesProvider;
  }

  public static MembersInjector<OnboardingActivity> create(Provider<Navigator> navigatorProvider,
      Provider<AppResources> appResourcesProvider) {
    return new OnboardingActivity_MembersInjector(navigatorProvider, appResourcesProvider);
  }

  @Override
  public void injectMembers(OnboardingActivity instance) {
    injectNavigator(instance, navigatorProvider.get());
    injectAppResources(instance, appResourcesProvider.get());
  }

  public static void injectNavigator(OnboardingActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  public static void injectAppResources(OnboardingActivity instance, AppResources appResources) {
    instance.appResources = appResources;
  }
}
