package com.oblera.pulse.tracker.internal.repository;

import androidx.room.RoomDatabase;

import r0.b_2;

public abstract class PulseDatabase extends RoomDatabase {

    static final b_2 MIGRATION_1_2 = new Migration1To2();

    public abstract IdentityDao identityDao();

    public abstract EventDao eventDao();

    public abstract ConfigurationDao configurationDao();

    public abstract CleanerDao cleanerDao();
}
