/*
 * Holds the Hilt pieces for ConsentSharedViewModel: BindsModule binds it as a ViewModel, and
 * KeyModule supplies its qualified class name as the lookup key.
 */
package com.velrotor.reader.ui.tracking.consent;

import androidx.lifecycle.ViewModel;

public final class ConsentSharedViewModel_HiltModules {
  private ConsentSharedViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(ConsentSharedViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel";
    }
  }
}
