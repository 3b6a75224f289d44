/*
 * Carries out the podcast_group table operations through SQL statements built once in the
 * constructor. There are two insert adapters, one delete adapter and one update adapter, and each
 * one binds a PodcastGroup's title and priority to its placeholders. Each public method checks
 * that no suspending transaction is active, opens a transaction, runs its adapter and marks
 * success. It then ends the transaction in a finally block, so a thrown exception leaves it
 * unmarked and its changes are rolled back.
 */
package com.velrotor.reader.base.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.velrotor.reader.base.model.room.PodcastGroup;

import java.util.Collections;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class PodcastGroupDao_Impl implements PodcastGroupDao {
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR ABORT, and only the list insert calls it, so a constraint conflict in any
   * element throws and the whole batch is rolled back.
   */
  private final EntityInsertionAdapter<PodcastGroup> __insertionAdapterOfPodcastGroup;

  /**
   * Uses INSERT OR REPLACE, and only the single-row insert calls it, so a constraint conflict
   * replaces the existing row instead of throwing.
   */
  private final EntityInsertionAdapter<PodcastGroup> __insertionAdapterOfPodcastGroup_1;

  /**
   * Deletes by title alone, so the priority of the passed object is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<PodcastGroup> __deletionAdapterOfPodcastGroup;

  /**
   * Binds the title both as the new value and as the WHERE key, so this update can change only
   * priority and never renames a group.
   */
  private final EntityDeletionOrUpdateAdapter<PodcastGroup> __updateAdapterOfPodcastGroup;

  public PodcastGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPodcastGroup = new EntityInsertionAdapter<PodcastGroup>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `podcast_group` (`title`,`priority`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PodcastGroup value) {
        // A null title is bound as SQL NULL rather than throwing, and the same pattern is repeated
        // in every adapter.
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        stmt.bindLong(2, value.getPriority());
      }
    };
    this.__insertionAdapterOfPodcastGroup_1 = new EntityInsertionAdapter<PodcastGroup>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `podcast_group` (`title`,`priority`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PodcastGroup value) {
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        stmt.bindLong(2, value.getPriority());
      }
    };
    this.__deletionAdapterOfPodcastGroup = new EntityDeletionOrUpdateAdapter<PodcastGroup>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `podcast_group` WHERE `title` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PodcastGroup value) {
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
      }
    };
    this.__updateAdapterOfPodcastGroup = new EntityDeletionOrUpdateAdapter<PodcastGroup>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `podcast_group` SET `title` = ?,`priority` = ? WHERE `title` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PodcastGroup value) {
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        stmt.bindLong(2, value.getPriority());
        // Because SQL `= NULL` is never true, a group with a null title matches no row, and update
        // or delete then affects 0 rows.
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
      }
    };
  }

  /**
   * Returns an empty list because no type converters are needed: title binds as a string and
   * priority as a long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final List<? extends PodcastGroup> podcastGroups) {
    // Checks that a blocking call is not being made from inside a suspending transaction before
    // this method opens its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPodcastGroup.handleMultiple(podcastGroups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends PodcastGroup> podcastGroups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row ids in the same order as the input list, and all of them are written
      // in one transaction.
      List<Long> _result = __insertionAdapterOfPodcastGroup.insertAndReturnIdsList(podcastGroups);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final PodcastGroup podcastGroup) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Holds the number of rows changed, which is 1 if a row with that title exists and 0
      // otherwise.
      _total +=__updateAdapterOfPodcastGroup.handle(podcastGroup);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PodcastGroup podcastGroup) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPodcastGroup.handle(podcastGroup);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final PodcastGroup podcastGroup) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted or replacing row.
      long _result = __insertionAdapterOfPodcastGroup_1.insertAndReturnId(podcastGroup);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<? extends PodcastGroup> podcastGroups) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Sums the matches over the list: for three groups of which two titles exist, the method
      // returns 2.
      _total +=__updateAdapterOfPodcastGroup.handleMultiple(podcastGroups);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }
}
