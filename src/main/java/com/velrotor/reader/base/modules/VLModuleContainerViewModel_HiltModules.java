/*
 * Groups the injection helpers for VLModuleContainerViewModel: BindsModule exposes it as a
 * ViewModel, and KeyModule supplies its fully qualified class name as a string key.
 */
package com.velrotor.reader.base.modules;

import androidx.lifecycle.ViewModel;

public final class VLModuleContainerViewModel_HiltModules {
  private VLModuleContainerViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(VLModuleContainerViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      // This key must match the view model's fully qualified class name.
      return "com.velrotor.reader.base.modules.VLModuleContainerViewModel";
    }
  }
}
