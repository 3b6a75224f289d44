package com.oblera.pulse.tracker.internal.repository;

import androidx.room.v_2;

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
        return (PulseDatabase) v_2.a(
                pulseEnvironmentDiModule.providePulseEnvironment().getApplicationContext(),
                PulseDatabase.class,
                provideDatabaseName())
                .b(PulseDatabase.MIGRATION_1_2) // add all DB migrations here
                .e()
                .d();
    }
}
