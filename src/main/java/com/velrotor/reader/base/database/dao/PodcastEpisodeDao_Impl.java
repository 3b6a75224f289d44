/*
 * Runs PodcastEpisodeDao's statements on podcast_episode and maps each PodcastEpisode to twelve
 * columns and back. The constructor builds two inserts (one aborting, one replacing), a delete by
 * id and an update by id; the inserts and the update bind through bindPodcastEpisode. Every read
 * goes through readPodcastEpisode, which the podcast DAO also calls when it gathers episodes for
 * its podcasts. The podcastTitle column holds the id of the podcast an episode belongs to: the
 * podcast DAO matches it against podcast.id, and deleteOtherEpisodes limits its deletions by it.
 * PodcastDaoHelper.savePodcasts writes each episode with the single insert, then calls
 * deleteOtherEpisodes, all inside one outer transaction.
 */
package com.velrotor.reader.base.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velrotor.reader.base.database.Converters;
import com.velrotor.reader.base.model.room.PodcastEpisode;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.threeten.bp.ZonedDateTime;

public final class PodcastEpisodeDao_Impl implements PodcastEpisodeDao {
  private final RoomDatabase __db;

  /**
   * Used by the list insert. INSERT OR ABORT makes a clashing id throw, and the whole list is then
   * rolled back.
   */
  private final EntityInsertionAdapter<PodcastEpisode> __insertionAdapterOfPodcastEpisode;

  /**
   * Converts durationUnit and publishedDate to and from the strings stored in their columns.
   */
  private final Converters __converters = new Converters();

  /**
   * Used by the single insert. INSERT OR REPLACE overwrites the whole stored row with the same id,
   * progress included, which is why savePodcasts copies the stored progress into the episode
   * before inserting it.
   */
  private final EntityInsertionAdapter<PodcastEpisode> __insertionAdapterOfPodcastEpisode_1;

  private final EntityDeletionOrUpdateAdapter<PodcastEpisode> __deletionAdapterOfPodcastEpisode;

  private final EntityDeletionOrUpdateAdapter<PodcastEpisode> __updateAdapterOfPodcastEpisode;

  public PodcastEpisodeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPodcastEpisode = new EntityInsertionAdapter<PodcastEpisode>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `podcast_episode` (`id`,`podcastTitle`,`title`,`author`,`mediaId`,`audioUrl`,`duration`,`durationUnit`,`progress`,`publishedDate`,`imageUrl`,`imageCacheKey`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PodcastEpisode value) {
        bindPodcastEpisode(stmt, value);
      }
    };
    this.__insertionAdapterOfPodcastEpisode_1 = new EntityInsertionAdapter<PodcastEpisode>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `podcast_episode` (`id`,`podcastTitle`,`title`,`author`,`mediaId`,`audioUrl`,`duration`,`durationUnit`,`progress`,`publishedDate`,`imageUrl`,`imageCacheKey`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PodcastEpisode value) {
        bindPodcastEpisode(stmt, value);
      }
    };
    this.__deletionAdapterOfPodcastEpisode = new EntityDeletionOrUpdateAdapter<PodcastEpisode>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `podcast_episode` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PodcastEpisode value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfPodcastEpisode = new EntityDeletionOrUpdateAdapter<PodcastEpisode>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `podcast_episode` SET `id` = ?,`podcastTitle` = ?,`title` = ?,`author` = ?,`mediaId` = ?,`audioUrl` = ?,`duration` = ?,`durationUnit` = ?,`progress` = ?,`publishedDate` = ?,`imageUrl` = ?,`imageCacheKey` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PodcastEpisode value) {
        bindPodcastEpisode(stmt, value);
        // Placeholder 13 is the WHERE id, and placeholders 1 to 12 are the SET values. SET writes
        // the same id, so the row keeps its key.
        stmt.bindString(13, value.getId());
      }
    };
  }

  /**
   * Binds all twelve columns in the order of the column lists above. id, podcastTitle and mediaId
   * are bound as plain strings, duration and progress as longs, and durationUnit as the
   * converter's string. The other six columns may be NULL.
   */
  private void bindPodcastEpisode(SupportSQLiteStatement stmt, PodcastEpisode value) {
    stmt.bindString(1, value.getId());
    stmt.bindString(2, value.getPodcastTitle());
    bindNullable(stmt, 3, value.getTitle());
    bindNullable(stmt, 4, value.getAuthor());
    stmt.bindString(5, value.getMediaId());
    bindNullable(stmt, 6, value.getAudioUrl());
    stmt.bindLong(7, value.getDuration());
    stmt.bindString(8, __converters.fromTimeUnit(value.getDurationUnit()));
    stmt.bindLong(9, value.getProgress());
    // A publishedDate that the converter maps to null is stored as NULL, and it reaches
    // toZonedDateTime as null when read back.
    bindNullable(stmt, 10, __converters.fromZonedDateTime(value.getPublishedDate()));
    bindNullable(stmt, 11, value.getImageUrl());
    bindNullable(stmt, 12, value.getImageCacheKey());
  }

  /**
   * Binds NULL for a null value and the string otherwise.
   */
  private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /** Reads the episode at the cursor's row; shared with the relation fetch of the podcast DAO. */
  static PodcastEpisode readPodcastEpisode(Cursor _cursor, Converters __converters) {
    // Columns are found by name, so a SELECT * cursor from either DAO works, and a missing column
    // throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfPodcastTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastTitle");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
    final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audioUrl");
    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
    final int _cursorIndexOfDurationUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "durationUnit");
    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
    final int _cursorIndexOfPublishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedDate");
    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
    final int _cursorIndexOfImageCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "imageCacheKey");
    final String _tmpId = _cursor.getString(_cursorIndexOfId);
    final String _tmpPodcastTitle = _cursor.getString(_cursorIndexOfPodcastTitle);
    final String _tmpTitle = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
    final String _tmpAuthor = _cursor.isNull(_cursorIndexOfAuthor) ? null : _cursor.getString(_cursorIndexOfAuthor);
    final String _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
    final String _tmpAudioUrl = _cursor.isNull(_cursorIndexOfAudioUrl) ? null : _cursor.getString(_cursorIndexOfAudioUrl);
    final long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
    // durationUnit is read without a null check and passed to the converter as it is.
    final TimeUnit _tmpDurationUnit = __converters.toTimeUnit(_cursor.getString(_cursorIndexOfDurationUnit));
    final long _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
    final String _tmp = _cursor.isNull(_cursorIndexOfPublishedDate) ? null : _cursor.getString(_cursorIndexOfPublishedDate);
    final ZonedDateTime _tmpPublishedDate = __converters.toZonedDateTime(_tmp);
    final String _tmpImageUrl = _cursor.isNull(_cursorIndexOfImageUrl) ? null : _cursor.getString(_cursorIndexOfImageUrl);
    final String _tmpImageCacheKey = _cursor.isNull(_cursorIndexOfImageCacheKey) ? null : _cursor.getString(_cursorIndexOfImageCacheKey);
    return new PodcastEpisode(_tmpId, _tmpPodcastTitle, _tmpTitle, _tmpAuthor, _tmpMediaId, _tmpAudioUrl, _tmpDuration,
        _tmpDurationUnit, _tmpProgress, _tmpPublishedDate, _tmpImageUrl, _tmpImageCacheKey);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Long> insert(final List<? extends PodcastEpisode> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per episode, in list order.
      List<Long> _result = __insertionAdapterOfPodcastEpisode.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final PodcastEpisode obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row, including when REPLACE first removed the older
      // row.
      long _result = __insertionAdapterOfPodcastEpisode_1.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<? extends PodcastEpisode> obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Adds up the rows changed. An episode whose id is not stored adds 0.
      _total +=__updateAdapterOfPodcastEpisode.handleMultiple(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final PodcastEpisode obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfPodcastEpisode.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends PodcastEpisode> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches rows on id only.
      __deletionAdapterOfPodcastEpisode.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PodcastEpisode obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPodcastEpisode.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PodcastEpisode getEpisode(final String id) {
    final String _sql = "SELECT * FROM podcast_episode WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final PodcastEpisode _result;
      // Only the first row is read, and an unknown id gives null; savePodcasts relies on this to
      // tell new episodes from stored ones.
      if (_cursor.moveToFirst()) {
        _result = readPodcastEpisode(_cursor, __converters);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes the podcast's episodes whose ids are not in keepIds and returns how many rows went.
   */
  @Override
  public int deleteOtherEpisodes(final String podcastId, final List<String> keepIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM podcast_episode WHERE podcastTitle = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND id NOT IN (");
    // The number of placeholders follows the size of keepIds, so the SQL is built and compiled
    // again on every call instead of being kept as a shared statement.
    final int _inputSize = keepIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Example: podcastId p with keepIds [a, b] gives podcastTitle = ? AND id NOT IN (?,?), bound
    // as p, a, b. The episodes of p other than a and b are deleted, and episodes of other podcasts
    // are left alone.
    _stmt.bindString(_argIndex, podcastId);
    _argIndex = 2;
    for (String _item : keepIds) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    // When called from savePodcasts, this transaction nests inside its runInTransaction, so the
    // deletion is committed only together with the rest of the save.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
