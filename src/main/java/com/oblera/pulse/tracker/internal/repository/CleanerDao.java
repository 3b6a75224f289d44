/*
 * Runs both trims in one Room transaction.
 */
package com.oblera.pulse.tracker.internal.repository;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

@Dao
public abstract class CleanerDao {

    /**
     * Keeps only the newest rows of each table.
     */
    @Transaction
    public void clean(int eventsToKeep, int identitiesToKeep) {
        trimEvents(eventsToKeep);
        trimIdentities(identitiesToKeep);
    }

    /**
     * With ids 1..10 and toKeep 3, OFFSET 3 picks id 7, so ids 1..7 are deleted and 8..10 stay; if
     * toKeep is at or above the row count, the subquery is NULL and nothing is deleted.
     */
    @Query("DELETE FROM Event WHERE _id <= (SELECT _id FROM Event ORDER BY _id DESC LIMIT 1 OFFSET :toKeep)")
    protected abstract void trimEvents(int toKeep);

    @Query("DELETE FROM Identity WHERE _id <= (SELECT _id FROM Identity ORDER BY _id DESC LIMIT 1 OFFSET :toKeep)")
    protected abstract void trimIdentities(int toKeep);
}
