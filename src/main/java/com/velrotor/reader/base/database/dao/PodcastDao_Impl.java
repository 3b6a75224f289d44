/*
 * Runs PodcastDao's statements on the podcast table and builds PodcastWithEpisodes by adding
 * episodes and groups through extra queries. The constructor prepares two inserts (one aborting,
 * one replacing), a delete by id and an update by id; the inserts and the update bind through
 * bindPodcast, and rows come back through readPodcast. getPodcastsWithEpisodes reads all podcasts
 * inside one transaction and collects their ids and group titles into two maps. The two fetch
 * helpers then fill those maps with one IN query each, and a second pass over the podcast cursor
 * pairs each podcast with its episodes and its group. Episode rows are read with
 * PodcastEpisodeDao_Impl.readPodcastEpisode.
 */
package com.velrotor.reader.base.database.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velrotor.reader.base.database.Converters;
import com.velrotor.reader.base.model.room.Podcast;
import com.velrotor.reader.base.model.room.PodcastEpisode;
import com.velrotor.reader.base.model.room.PodcastGroup;
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class PodcastDao_Impl implements PodcastDao {
  private final RoomDatabase __db;

  /**
   * Used by the list insert. INSERT OR ABORT makes a clashing id throw, and the whole list is then
   * rolled back.
   */
  private final EntityInsertionAdapter<Podcast> __insertionAdapterOfPodcast;

  /**
   * Used by the single insert. INSERT OR REPLACE overwrites the stored podcast with the same id,
   * which lets PodcastDaoHelper.savePodcasts write a podcast again on each save.
   */
  private final EntityInsertionAdapter<Podcast> __insertionAdapterOfPodcast_1;

  private final EntityDeletionOrUpdateAdapter<Podcast> __deletionAdapterOfPodcast;

  private final EntityDeletionOrUpdateAdapter<Podcast> __updateAdapterOfPodcast;

  /**
   * Only passed on to readPodcastEpisode when episodes are fetched; the podcast's own columns are
   * read without conversion.
   */
  private final Converters __converters = new Converters();

  public PodcastDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPodcast = new EntityInsertionAdapter<Podcast>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `podcast` (`id`,`title`,`podcastGroup`,`description`,`imageUrl`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Podcast value) {
        bindPodcast(stmt, value);
      }
    };
    this.__insertionAdapterOfPodcast_1 = new EntityInsertionAdapter<Podcast>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `podcast` (`id`,`title`,`podcastGroup`,`description`,`imageUrl`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Podcast value) {
        bindPodcast(stmt, value);
      }
    };
    this.__deletionAdapterOfPodcast = new EntityDeletionOrUpdateAdapter<Podcast>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `podcast` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Podcast value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfPodcast = new EntityDeletionOrUpdateAdapter<Podcast>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `podcast` SET `id` = ?,`title` = ?,`podcastGroup` = ?,`description` = ?,`imageUrl` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Podcast value) {
        bindPodcast(stmt, value);
        // Binds the WHERE id after the five SET values. SET writes the same id, so the row keeps
        // its key.
        stmt.bindString(6, value.getId());
      }
    };
  }

  /**
   * Binds id at placeholder 1, then title, podcastGroup, description and imageUrl at 2 to 5. Array
   * index 0 goes to placeholder 2 and index 3 to placeholder 5, and a null entry is stored as
   * NULL. The array order must follow the column lists of the insert and update statements.
   */
  private static void bindPodcast(SupportSQLiteStatement stmt, Podcast value) {
    stmt.bindString(1, value.getId());
    String[] _nullable = {value.getTitle(), value.getPodcastGroup(), value.getDescription(), value.getImageUrl()};
    for (int _i = 0; _i < _nullable.length; _i++) {
      if (_nullable[_i] == null) {
        stmt.bindNull(_i + 2);
      } else {
        stmt.bindString(_i + 2, _nullable[_i]);
      }
    }
  }

  /**
   * Reads the podcast at the cursor's current row. id is read without a null check, while the
   * other four columns turn NULL into null.
   */
  private static Podcast readPodcast(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _cursorIndexOfPodcastGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastGroup");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
    final String _tmpId = _cursor.getString(_cursorIndexOfId);
    final String _tmpTitle = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
    final String _tmpPodcastGroup = _cursor.isNull(_cursorIndexOfPodcastGroup) ? null : _cursor.getString(_cursorIndexOfPodcastGroup);
    final String _tmpDescription = _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription);
    final String _tmpImageUrl = _cursor.isNull(_cursorIndexOfImageUrl) ? null : _cursor.getString(_cursorIndexOfImageUrl);
    return new Podcast(_tmpId, _tmpTitle, _tmpPodcastGroup, _tmpDescription, _tmpImageUrl);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Long> insert(final List<? extends Podcast> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per podcast, in list order.
      List<Long> _result = __insertionAdapterOfPodcast.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final Podcast obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row, including when REPLACE first removed the older
      // row.
      long _result = __insertionAdapterOfPodcast_1.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<? extends Podcast> obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Adds up the rows changed. A podcast whose id is not stored adds 0.
      _total +=__updateAdapterOfPodcast.handleMultiple(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Podcast obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfPodcast.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends Podcast> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches rows on id only.
      __deletionAdapterOfPodcast.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Podcast obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPodcast.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Podcast getPodcast(final String id) {
    final String _sql = "SELECT * FROM podcast WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Podcast _result;
      // Only the first row is read, and an unknown id gives null.
      if (_cursor.moveToFirst()) {
        _result = readPodcast(_cursor);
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
  public List<PodcastWithEpisodes> getPodcastsWithEpisodes() {
    final String _sql = "SELECT * FROM podcast";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // One transaction wraps all three queries, so the episodes and groups come from the same
    // database state as the podcasts.
    __db.beginTransaction();
    try {
      // The second pass relies on the rewind at the end of the first, so this cursor must support
      // moving back.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfPodcastGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastGroup");
        // Maps each podcast id to its episode list. Every id gets an empty list in the first pass,
        // so a podcast with no episodes ends up with an empty list rather than null.
        final ArrayMap<String, ArrayList<PodcastEpisode>> _collectionEpisodes = new ArrayMap<String, ArrayList<PodcastEpisode>>();
        // Maps each group title to its group. Keys start with null values, and the group fetch
        // fills in the ones it finds. A title with no podcast_group row keeps null, so that
        // podcast's group is null.
        final ArrayMap<String, PodcastGroup> _collectionGroup = new ArrayMap<String, PodcastGroup>();
        while (_cursor.moveToNext()) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfId);
          if (!_collectionEpisodes.containsKey(_tmpKey)) {
            _collectionEpisodes.put(_tmpKey, new ArrayList<PodcastEpisode>());
          }
          // A podcast without a group adds no key, so when no podcast has a group no group query
          // is run at all.
          if (!_cursor.isNull(_cursorIndexOfPodcastGroup)) {
            _collectionGroup.put(_cursor.getString(_cursorIndexOfPodcastGroup), null);
          }
        }
        // Moves back to before the first row so the second moveToNext loop starts again at row 0.
        _cursor.moveToPosition(-1);
        __fetchRelationshippodcastEpisodeAscomVelrotorReaderBaseModelRoomPodcastEpisode(_collectionEpisodes);
        __fetchRelationshippodcastGroupAscomVelrotorReaderBaseModelRoomPodcastGroup(_collectionGroup);
        final List<PodcastWithEpisodes> _result = new ArrayList<PodcastWithEpisodes>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Podcast _tmpPodcast = readPodcast(_cursor);
          // The list is looked up again by id, so it holds the episodes the fetch added for this
          // podcast.
          final ArrayList<PodcastEpisode> _tmpEpisodesCollection = _collectionEpisodes.get(_cursor.getString(_cursorIndexOfId));
          final PodcastGroup _tmpGroup = _cursor.isNull(_cursorIndexOfPodcastGroup) ? null
              : _collectionGroup.get(_cursor.getString(_cursorIndexOfPodcastGroup));
          _result.add(new PodcastWithEpisodes(_tmpPodcast, _tmpEpisodesCollection, _tmpGroup));
        }
        // Only a pass that gets this far commits; the transaction holds reads only.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Adds to each podcast's list the episodes whose podcastTitle equals that podcast's id, using
   * one query for all ids.
   */
  private void __fetchRelationshippodcastEpisodeAscomVelrotorReaderBaseModelRoomPodcastEpisode(
      final ArrayMap<String, ArrayList<PodcastEpisode>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys the method returns without running any query.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `podcast_episode` WHERE `podcastTitle` IN (");
    final int _inputSize = __mapKeySet.size();
    // Adds one placeholder per key, so three podcast ids give IN (?,?,?), bound in key-set order
    // starting at index 1.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "podcastTitle");
      // Without a podcastTitle column no row can be matched to a podcast, so every list stays
      // empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      while (_cursor.moveToNext()) {
        final ArrayList<PodcastEpisode> _tmpRelation = _map.get(_cursor.getString(_itemKeyIndex));
        // Rows whose key has no list in the map are skipped.
        if (_tmpRelation != null) {
          _tmpRelation.add(PodcastEpisodeDao_Impl.readPodcastEpisode(_cursor, __converters));
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  private void __fetchRelationshippodcastGroupAscomVelrotorReaderBaseModelRoomPodcastGroup(
      final ArrayMap<String, PodcastGroup> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects only title and priority, so the loop below reads them by position 0 and 1 instead of
    // by name.
    _stringBuilder.append("SELECT `title`,`priority` FROM `podcast_group` WHERE `title` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(0);
        // Only titles that were asked for are stored, each as a PodcastGroup built from the title
        // and its priority.
        if (_map.containsKey(_tmpKey)) {
          _map.put(_tmpKey, new PodcastGroup(_tmpKey, _cursor.getInt(1)));
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }
}
