/*
 * Supplies ViewModelFactory instances to the dependency graph. It holds a provider of the map from
 * ViewModel classes to BaseViewModel providers, and each get() builds a new ViewModelFactory from
 * that map as the provider returns it at call time.
 */
package com.velrotor.reader.base.di.factory;

import androidx.lifecycle.ViewModel;

import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

import java.util.Map;

public final class ViewModelFactory_Factory implements Factory<ViewModelFactory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<BaseViewModel<?>>>> providerMap;

  public ViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<BaseViewModel<?>>>> providerMap) {
    this.providerMap = providerMap;
  }

  public static ViewModelFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>, Provider<BaseViewModel<?>>>> providerMap) {
    return new ViewModelFactory_Factory(providerMap);
  }

  @Override
  public ViewModelFactory get() {
    return new ViewModelFactory(providerMap.get());
  }
}
