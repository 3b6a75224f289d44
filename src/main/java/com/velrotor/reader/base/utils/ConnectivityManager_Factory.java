package com.velrotor.reader.base.utils;

import android.app.Application;

import dagger.internal.b_2;

import oa.a_2;

public final class ConnectivityManager_Factory implements b_2<ConnectivityManager> {
  private final a_2<Application> applicationProvider;

  public ConnectivityManager_Factory(a_2<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ConnectivityManager get() {
    return newInstance(applicationProvider.get());
  }

  public static ConnectivityManager_Factory create(a_2<Application> applicationProvider) {
    return new ConnectivityManager_Factory(applicationProvider);
  }

  public static ConnectivityManager newInstance(Application application) {
    return new ConnectivityManager(application);
  }
}
