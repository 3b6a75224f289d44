/*
 * Wires up the repository layer. It picks one PulseDatabase, either in memory or on disk, based on
 * an environment option, and hands out that database's four DAOs. Every provide*Dao call goes
 * through pulseDatabaseProvider, so all the DAOs come from the database that this provider
 * returns.
 */
package com.oblera.pulse.tracker.internal.repository;

import com.oblera.pulse.tracker.environment.PulseEnvironment;
import com.oblera.pulse.tracker.internal.PulseEnvironmentDiModule;
import com.oblera.pulse.tracker.internal.di.Provider;
import com.oblera.pulse.tracker.internal.di.SingletonProvider;

public class RepositoryDiModule {

  final PulseEnvironmentDiModule pulseEnvironmentDiModule;
  /**
   * This field is initialized before the constructor assigns the two providers it uses. That works
   * only because create reads them when a database is first requested, not when this object is
   * built.
   */
  final Provider<PulseDatabase> pulseDatabaseProvider = new SingletonProvider<PulseDatabase>() {
    @Override
    protected PulseDatabase create() {
      return shouldUseInMemoryDatabase()
        ? inMemoryPulseDatabaseProvider.get()
        : onDiskPulseDatabaseProvider.get();
    }
  };
  final Provider<PulseDatabase> inMemoryPulseDatabaseProvider;
  final Provider<PulseDatabase> onDiskPulseDatabaseProvider;

  public RepositoryDiModule(PulseEnvironmentDiModule pulseEnvironmentDiModule) {
    this.pulseEnvironmentDiModule = pulseEnvironmentDiModule;
    // Both providers are built up front, but within this class only the one that create picks is
    // ever asked for a database.
    this.inMemoryPulseDatabaseProvider = new InMemoryPulseDatabaseProvider(pulseEnvironmentDiModule);
    this.onDiskPulseDatabaseProvider = new OnDiskPulseDatabaseProvider(pulseEnvironmentDiModule);
  }

  public CleanerDao provideCleanerDao() {
    return providePulseDatabase().cleanerDao();
  }

  public ConfigurationDao provideConfigurationDao() {
    return providePulseDatabase().configurationDao();
  }

  public EventDao provideEventDao() {
    return providePulseDatabase().eventDao();
  }

  public IdentityDao provideIdentityDao() {
    return providePulseDatabase().identityDao();
  }

  PulseDatabase providePulseDatabase() {
    return pulseDatabaseProvider.get();
  }

  PulseEnvironment providePulseEnvironment() {
    return pulseEnvironmentDiModule.providePulseEnvironment();
  }

  boolean shouldUseInMemoryDatabase() {
    Object enableAdvancedTesting = providePulseEnvironment()
      .getConfigurationOption("enable_advanced_testing");
    // Only an actual Boolean.TRUE selects the in-memory database. Null, false or a value of
    // another type, such as the string "true", falls back to disk.
    return Boolean.TRUE.equals(enableAdvancedTesting);
  }
}
