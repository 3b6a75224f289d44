/*
 * Runs AudioItemDao's statements on the audio_item table and maps each AudioItem to six columns
 * and back. The constructor prepares five statements: one insert that aborts on a clashing key,
 * one insert that replaces the stored row, a delete by mediaId, an update by mediaId, and a shared
 * statement for the downloaded flag. Both inserts and the update bind through bindAudioItem, so
 * its placeholder order must match all three column lists. Each write opens its own transaction
 * and marks it successful only after the statement returns, so a thrown error rolls the whole call
 * back. Reads bind arguments into a pooled RoomSQLiteQuery and turn rows into items with
 * readAudioItem.
 */
package com.velrotor.reader.base.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velrotor.reader.base.database.Converters;
import com.velrotor.reader.base.model.room.AudioItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.Instant;

public final class AudioItemDao_Impl implements AudioItemDao {
  /**
   * Every statement runs on this database, and each method begins and ends its own transaction on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Used by the list insert. INSERT OR ABORT makes a clashing mediaId throw, and the whole list is
   * then rolled back.
   */
  private final EntityInsertionAdapter<AudioItem> __insertionAdapterOfAudioItem;

  /**
   * Converts lastCompletionDate between Instant and the Long stored in its column, both when
   * binding and when reading.
   */
  private final Converters __converters = new Converters();

  /**
   * Used by the single insert. INSERT OR REPLACE removes a stored item with the same mediaId, and
   * the new row takes its place.
   */
  private final EntityInsertionAdapter<AudioItem> __insertionAdapterOfAudioItem_1;

  private final EntityDeletionOrUpdateAdapter<AudioItem> __deletionAdapterOfAudioItem;

  private final EntityDeletionOrUpdateAdapter<AudioItem> __updateAdapterOfAudioItem;

  /**
   * One compiled statement that setDownloaded reuses. Each acquire must be paired with a release
   * so that a later call can take the statement again.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetDownloaded;

  public AudioItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAudioItem = new EntityInsertionAdapter<AudioItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `audio_item` (`mediaId`,`audioUrl`,`title`,`articleId`,`downloaded`,`lastCompletionDate`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioItem value) {
        bindAudioItem(stmt, value);
      }
    };
    this.__insertionAdapterOfAudioItem_1 = new EntityInsertionAdapter<AudioItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `audio_item` (`mediaId`,`audioUrl`,`title`,`articleId`,`downloaded`,`lastCompletionDate`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioItem value) {
        bindAudioItem(stmt, value);
      }
    };
    this.__deletionAdapterOfAudioItem = new EntityDeletionOrUpdateAdapter<AudioItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `audio_item` WHERE `mediaId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioItem value) {
        stmt.bindString(1, value.getMediaId());
      }
    };
    this.__updateAdapterOfAudioItem = new EntityDeletionOrUpdateAdapter<AudioItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `audio_item` SET `mediaId` = ?,`audioUrl` = ?,`title` = ?,`articleId` = ?,`downloaded` = ?,`lastCompletionDate` = ? WHERE `mediaId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioItem value) {
        bindAudioItem(stmt, value);
        // Binds the WHERE key after the six SET values. SET writes the same mediaId, so the row
        // keeps its key.
        stmt.bindString(7, value.getMediaId());
      }
    };
    this.__preparedStmtOfSetDownloaded = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE audio_item SET downloaded = ? WHERE mediaId = ?";
        return _query;
      }
    };
  }

  /**
   * Fills placeholders 1 to 6 in the order of the column lists above. A null title or articleId,
   * or a date the converter maps to null, is stored as NULL. downloaded is stored as 1 or 0.
   */
  private void bindAudioItem(SupportSQLiteStatement stmt, AudioItem value) {
    stmt.bindString(1, value.getMediaId());
    stmt.bindString(2, value.getAudioUrl());
    if (value.getTitle() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getTitle());
    }
    if (value.getArticleId() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getArticleId());
    }
    final int _tmp = value.getDownloaded() ? 1 : 0;
    stmt.bindLong(5, _tmp);
    final Long _tmp_1 = __converters.fromInstant(value.getLastCompletionDate());
    if (_tmp_1 == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindLong(6, _tmp_1);
    }
  }

  /**
   * Lists no converter classes, because __converters is constructed directly by this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Long> insert(final List<? extends AudioItem> obj) {
    // Room's check that this blocking call is not being made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Example: inserting [a, b] where b's mediaId is already stored throws on b.
      // setTransactionSuccessful is then skipped, so a is not kept either.
      List<Long> _result = __insertionAdapterOfAudioItem.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final AudioItem obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row, including when REPLACE first removed an older row
      // with the same mediaId.
      long _result = __insertionAdapterOfAudioItem_1.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<? extends AudioItem> obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple adds up the rows each update changed. An item whose mediaId is not stored
      // adds 0.
      _total +=__updateAdapterOfAudioItem.handleMultiple(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final AudioItem obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfAudioItem.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends AudioItem> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches rows on mediaId only, so the other fields of the passed items play no part.
      __deletionAdapterOfAudioItem.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AudioItem obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAudioItem.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int setDownloaded(final String mediaId, final boolean downloaded) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetDownloaded.acquire();
    int _argIndex = 1;
    final int _tmp = downloaded ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindString(_argIndex, mediaId);
    // The outer finally returns the shared statement even when the update throws. The inner
    // finally ends the transaction before that happens.
    try {
      __db.beginTransaction();
      try {
        // Counts the rows changed: 1 when the mediaId is stored and 0 when no row matches, so
        // callers can tell whether the item exists.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfSetDownloaded.release(_stmt);
    }
  }

  @Override
  public AudioItem getAudioItem(final String mediaId) {
    final String _sql = "SELECT * FROM audio_item WHERE mediaId = ?";
    // Takes a pooled query with room for one argument. The finally block gives it back after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, mediaId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final AudioItem _result;
      // Only the first row is read, and an unknown mediaId gives null.
      if (_cursor.moveToFirst()) {
        _result = readAudioItem(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioItem> getHistoryItems() {
    // SQLite orders NULL below every value, so items whose lastCompletionDate is stored as NULL
    // come last in descending order.
    final String _sql = "SELECT * FROM audio_item ORDER BY lastCompletionDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized from the row count. An empty table gives an empty list, not null.
      final List<AudioItem> _result = new ArrayList<AudioItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readAudioItem(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads the row the caller has already moved the cursor to. Columns are looked up by name, so
   * their order in the select does not matter, and a missing column throws.
   */
  private AudioItem readAudioItem(Cursor _cursor) {
    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
    final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audioUrl");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
    final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
    final int _cursorIndexOfLastCompletionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCompletionDate");
    final String _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
    final String _tmpAudioUrl = _cursor.getString(_cursorIndexOfAudioUrl);
    final String _tmpTitle = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
    final String _tmpArticleId = _cursor.isNull(_cursorIndexOfArticleId) ? null : _cursor.getString(_cursorIndexOfArticleId);
    // Any nonzero stored value reads as true.
    final boolean _tmpDownloaded = _cursor.getInt(_cursorIndexOfDownloaded) != 0;
    final Long _tmp = _cursor.isNull(_cursorIndexOfLastCompletionDate) ? null : _cursor.getLong(_cursorIndexOfLastCompletionDate);
    final Instant _tmpLastCompletionDate = __converters.toInstant(_tmp);
    return new AudioItem(_tmpMediaId, _tmpAudioUrl, _tmpTitle, _tmpArticleId, _tmpDownloaded, _tmpLastCompletionDate);
  }
}
