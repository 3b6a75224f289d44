/*
 * Trims the Event and Identity tables so that only the newest rows by _id remain, using one
 * reusable DELETE statement per table. clean runs the inherited clean logic inside one outer
 * transaction. The trimEvents and trimIdentities methods can therefore commit or roll back
 * together when they are called during it. Each trim method acquires its shared statement, binds
 * the keep count, runs the delete in its own transaction and then releases the statement.
 */
package com.oblera.pulse.tracker.internal.repository;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class CleanerDao_Impl extends CleanerDao {
  private final RoomDatabase __db;

  /**
   * Shared statement reused across trimEvents calls; it must be released after each use so the
   * next acquire can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfTrimEvents;

  private final SharedSQLiteStatement __preparedStmtOfTrimIdentities;

  public CleanerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfTrimEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery picks the _id of the (toKeep+1)-th newest row, and everything at or below
        // it is deleted. For ids 1..10 with toKeep 3, OFFSET 3 gives 7, so 1..7 go and 8, 9, 10
        // stay. With fewer than toKeep+1 rows the subquery yields NULL and nothing is deleted.
        // With toKeep 0 it yields the newest id and every row is deleted.
        final String _query = "DELETE FROM Event WHERE _id <= (SELECT _id FROM Event ORDER BY _id DESC LIMIT 1 OFFSET ?)";
        return _query;
      }
    };
    this.__preparedStmtOfTrimIdentities = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Identity WHERE _id <= (SELECT _id FROM Identity ORDER BY _id DESC LIMIT 1 OFFSET ?)";
        return _query;
      }
    };
  }

  @Override
  public void clean(final int eventsToKeep, final int identitiesToKeep) {
    __db.beginTransaction();
    try {
      // The inherited logic runs between beginTransaction and endTransaction. If it throws,
      // setTransactionSuccessful is skipped and its work is rolled back.
      CleanerDao_Impl.super.clean(eventsToKeep, identitiesToKeep);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void trimEvents(final int toKeep) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfTrimEvents.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, toKeep);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement returns to its pool even when the delete
      // throws.
      __preparedStmtOfTrimEvents.release(_stmt);
    }
  }

  @Override
  protected void trimIdentities(final int toKeep) {
    __db.assertNotSuspendingTransaction();
    // Same keep-newest-N scheme as trimEvents, applied to the Identity table's _id.
    final SupportSQLiteStatement _stmt = __preparedStmtOfTrimIdentities.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, toKeep);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfTrimIdentities.release(_stmt);
    }
  }
}
