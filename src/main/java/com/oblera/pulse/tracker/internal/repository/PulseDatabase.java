/*
 * Room database exposing the IdentityDao, EventDao, ConfigurationDao and CleanerDao accessors,
 * plus the migration from schema 1 to 2 that the on-disk provider registers.
 */
package com.oblera.pulse.tracker.internal.repository;

import androidx.room.RoomDatabase;

import androidx.room.migration.Migration;

public abstract class PulseDatabase extends RoomDatabase {

    static final Migration MIGRATION_1_2 = new Migration1To2();

    public abstract IdentityDao identityDao();

    public abstract EventDao eventDao();

    public abstract ConfigurationDao configurationDao();

    public abstract CleanerDao cleanerDao();
}
