package com.velrotor.reader.onboarding.local;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.navigator.Navigator;

import j9.a_2;

public final class OnboardingActivity_MembersInjector implements a_2<OnboardingActivity> {
  private final oa.a_2<Navigator> navigatorProvider;

  private final oa.a_2<AppResources> appResourcesProvider;

  public OnboardingActivity_MembersInjector(oa.a_2<Navigator> navigatorProvider,
      oa.a_2<AppResources> appResourcesProvider) {
    this.navigatorProvider = navigatorProvider;
    this.appResourcesProvider = appResourcesProvider;
  }

  public static a_2<OnboardingActivity> create(oa.a_2<Navigator> navigatorProvider,
      oa.a_2<AppResources> appResourcesProvider) {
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
