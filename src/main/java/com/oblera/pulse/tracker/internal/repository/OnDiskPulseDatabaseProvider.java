/*
 * Builds the file-backed PulseDatabase, whose file name comes from the environment's
 * "database_name" configuration option, when the SingletonProvider calls create.
 */
package com.oblera.pulse.tracker.internal.repository;

import androidx.room.Room;

import com.oblera.pulse.tracker.internal.PulseEnvironmentDiModule;
import com.oblera.pulse.tracker.internal.di.SingletonProvider;
import com.oblera.pulse.tracker.internal.utils.ObjectUtils;

class OnDiskPulseDatabaseProvider extends SingletonProvider<PulseDatabase> {

    private final PulseEnvironmentDiModule pulseEnvironmentDiModule;

    OnDiskPulseDatabaseProvider(PulseEnvironmentDiModule pulseEnvironmentDiModule) {
        this.pulseEnvironmentDiModule = pulseEnvironmentDiModule;
    }

    String provideDatabaseName() {
        return (String) ObjectUtils.requireNonNull(
                pulseEnvironmentDiModule.providePulseEnvironment()
                        .getConfigurationOption("database_name")
        );
    }

    @Override
    protected PulseDatabase create() {
        // Version 1 databases are upgraded with MIGRATION_1_2; for any other version change with
        // no registered migration, Room drops and recreates the tables, losing stored rows.
        return (PulseDatabase) Room.databaseBuilder(
                pulseEnvironmentDiModule.providePulseEnvironment().getApplicationContext(),
                PulseDatabase.class,
                provideDatabaseName())
                .addMigrations(PulseDatabase.MIGRATION_1_2) // add all DB migrations here
                .fallbackToDestructiveMigration()
                .build();
    }
}
