/*
 * Stores and reads configuration rows; insert overwrites a row with the same key, and get returns
 * any one row, or null when the table is empty.
 */
package com.oblera.pulse.tracker.internal.repository;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public abstract class ConfigurationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(Configuration configuration);

    @Query("SELECT * FROM `Configuration` LIMIT 1")
    public abstract Configuration get();
}
