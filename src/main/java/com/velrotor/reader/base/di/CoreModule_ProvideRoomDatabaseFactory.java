/*
 * Dagger factory for VelrotorDatabase. get() resolves a Context and calls
 * CoreModule.provideRoomDatabase, rejecting null.
 */
package com.velrotor.reader.base.di;

import android.content.Context;
import com.velrotor.reader.base.database.VelrotorDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreModule_ProvideRoomDatabaseFactory implements Factory<VelrotorDatabase> {
  private final CoreModule module;

  /**
   * The wildcard accepts a Provider of any Context subtype.
   */
  private final Provider<? extends Context> contextProvider;

  public CoreModule_ProvideRoomDatabaseFactory(CoreModule module,
      Provider<? extends Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Nothing is cached: each get() builds another Room database object over the same
   * velrotor_database file, so repeated calls yield separate instances.
   */
  @Override
  public VelrotorDatabase get() {
    return provideRoomDatabase(module, contextProvider.get());
  }

  public static CoreModule_ProvideRoomDatabaseFactory create(CoreModule module,
      Provider<? extends Context> contextProvider) {
    return new CoreModule_ProvideRoomDatabaseFactory(module, contextProvider);
  }

  public static VelrotorDatabase provideRoomDatabase(CoreModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideRoomDatabase(context));
  }
}
