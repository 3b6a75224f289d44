/*
 * Implements the database declared in VelrotorDatabase on top of SQLite. createOpenHelper wires in
 * a callback that creates the four tables, drops them on destructive migration and checks the live
 * schema against the expected columns. When a connection opens, the callback stores it and starts
 * the invalidation tracker, which watches the same four tables so observers learn of writes.
 * clearAllTables empties every table in one transaction, then checkpoints and vacuums the file.
 * Each DAO accessor builds its implementation on first call and caches it in a volatile field
 * guarded by the database's own lock.
 */
package com.velrotor.reader.base.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.velrotor.reader.base.database.dao.AudioItemDao;
import com.velrotor.reader.base.database.dao.AudioItemDao_Impl;
import com.velrotor.reader.base.database.dao.PodcastDao;
import com.velrotor.reader.base.database.dao.PodcastDao_Impl;
import com.velrotor.reader.base.database.dao.PodcastEpisodeDao;
import com.velrotor.reader.base.database.dao.PodcastEpisodeDao_Impl;
import com.velrotor.reader.base.database.dao.PodcastGroupDao;
import com.velrotor.reader.base.database.dao.PodcastGroupDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VelrotorDatabase_Impl extends VelrotorDatabase {
  /**
   * Each DAO field stays null until its accessor first runs. It is volatile so that the unlocked
   * read in the accessor sees a fully built instance that another thread published.
   */
  private volatile PodcastGroupDao _podcastGroupDao;

  private volatile PodcastDao _podcastDao;

  private volatile PodcastEpisodeDao _podcastEpisodeDao;

  private volatile AudioItemDao _audioItemDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate's version 1 matches the @Database version. The first hash string equals the
    // value that createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The links between tables are plain TEXT columns with no foreign keys, for example
        // podcast.podcastGroup and podcast_episode.podcastTitle, so SQLite does not check that
        // they point at existing rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `podcast_group` (`title` TEXT NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`title`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `podcast` (`id` TEXT NOT NULL, `title` TEXT, `podcastGroup` TEXT, `description` TEXT, `imageUrl` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `podcast_episode` (`id` TEXT NOT NULL, `podcastTitle` TEXT NOT NULL, `title` TEXT, `author` TEXT, `mediaId` TEXT NOT NULL, `audioUrl` TEXT, `duration` INTEGER NOT NULL, `durationUnit` TEXT NOT NULL, `progress` INTEGER NOT NULL, `publishedDate` TEXT, `imageUrl` TEXT, `imageCacheKey` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `audio_item` (`mediaId` TEXT NOT NULL, `audioUrl` TEXT NOT NULL, `title` TEXT, `articleId` TEXT, `downloaded` INTEGER NOT NULL, `lastCompletionDate` INTEGER, PRIMARY KEY(`mediaId`))");
        // The single row with id 42 records the schema's identity hash. INSERT OR REPLACE keeps
        // exactly one such row even if tables are created again after a drop.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cfadb6ed702063f894546a6735b1cdda')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped. room_master_table survives, and its hash is
        // overwritten when createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `podcast_group`");
        _db.execSQL("DROP TABLE IF EXISTS `podcast`");
        _db.execSQL("DROP TABLE IF EXISTS `podcast_episode`");
        _db.execSQL("DROP TABLE IF EXISTS `audio_item`");
        // mCallbacks may be null, so every forwarding loop below checks it before iterating by
        // index.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the tracker initialized before the user callbacks run. A
        // callback that writes through this database therefore already has its table changes
        // observed.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Any FTS sync triggers are removed before a migration changes tables. No FTS tables exist
        // in this schema, which is why onPostMigrate has nothing to restore.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives name, SQL type, NOT NULL flag, primary-key position and default. For
        // example, title has position 1 as the first key column, while priority has 0 because it
        // is not in the key.
        final HashMap<String, TableInfo.Column> _columnsPodcastGroup = new HashMap<String, TableInfo.Column>(2);
        _columnsPodcastGroup.put("title", new TableInfo.Column("title", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastGroup.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Tables are checked in declaration order. The first mismatch is returned at once, and
        // later tables go unchecked.
        final RoomOpenHelper.ValidationResult _resultPodcastGroup = validate(_db, "podcast_group", "PodcastGroup", _columnsPodcastGroup);
        if (!_resultPodcastGroup.isValid) {
          return _resultPodcastGroup;
        }
        final HashMap<String, TableInfo.Column> _columnsPodcast = new HashMap<String, TableInfo.Column>(5);
        _columnsPodcast.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcast.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcast.put("podcastGroup", new TableInfo.Column("podcastGroup", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcast.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcast.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _resultPodcast = validate(_db, "podcast", "Podcast", _columnsPodcast);
        if (!_resultPodcast.isValid) {
          return _resultPodcast;
        }
        final HashMap<String, TableInfo.Column> _columnsPodcastEpisode = new HashMap<String, TableInfo.Column>(12);
        _columnsPodcastEpisode.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisode.put("podcastTitle", new TableInfo.Column("podcastTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisode.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisode.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisode.put("mediaId", new TableInfo.Column("mediaId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisode.put("audioUrl", new TableInfo.Column("audioUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisode.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisode.put("durationUnit", new TableInfo.Column("durationUnit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisode.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisode.put("publishedDate", new TableInfo.Column("publishedDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisode.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisode.put("imageCacheKey", new TableInfo.Column("imageCacheKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _resultPodcastEpisode = validate(_db, "podcast_episode", "PodcastEpisode", _columnsPodcastEpisode);
        if (!_resultPodcastEpisode.isValid) {
          return _resultPodcastEpisode;
        }
        final HashMap<String, TableInfo.Column> _columnsAudioItem = new HashMap<String, TableInfo.Column>(6);
        _columnsAudioItem.put("mediaId", new TableInfo.Column("mediaId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioItem.put("audioUrl", new TableInfo.Column("audioUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioItem.put("articleId", new TableInfo.Column("articleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioItem.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioItem.put("lastCompletionDate", new TableInfo.Column("lastCompletionDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The last table's result is returned as-is, so a valid outcome here means all four tables
        // matched.
        return validate(_db, "audio_item", "AudioItem", _columnsAudioItem);
      }
    }, "cfadb6ed702063f894546a6735b1cdda", "ee0494fae3e4e19dabe3e81675b65bf7");
    // The helper is built from the caller's configuration, using its name and factory, with this
    // callback attached.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The expected TableInfo has empty foreign-key and index sets, and it must equal what
   * TableInfo.read finds in the file. If, say, podcast lacks imageUrl, equals fails, and the
   * message names the table and entity class and prints both descriptions.
   */
  private static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase _db, String table, String entity,
      HashMap<String, TableInfo.Column> columns) {
    final TableInfo _info = new TableInfo(table, columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
    final TableInfo _existing = TableInfo.read(_db, table);
    if (!_info.equals(_existing)) {
      return new RoomOpenHelper.ValidationResult(false, table + "(com.velrotor.reader.base.model.room." + entity + ").\n"
              + " Expected:\n" + _info + "\n"
              + " Found:\n" + _existing);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views, so the tracker
    // watches just the four named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "podcast_group","podcast","podcast_episode","audio_item");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `podcast_group`");
      _db.execSQL("DELETE FROM `podcast`");
      _db.execSQL("DELETE FROM `podcast_episode`");
      _db.execSQL("DELETE FROM `audio_item`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs even after a failed delete: endTransaction commits or rolls back,
      // then the WAL is checkpointed and the returned cursor closed at once.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PodcastGroupDao.class, PodcastGroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PodcastDao.class, PodcastDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PodcastEpisodeDao.class, PodcastEpisodeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AudioItemDao.class, AudioItemDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  /**
   * This uses double-checked creation. The unlocked read serves the common case, and the re-check
   * inside synchronized(this) ensures racing threads all receive the same instance. The lock is
   * the database object itself.
   */
  @Override
  public PodcastGroupDao podcastGroupDao() {
    if (_podcastGroupDao != null) {
      return _podcastGroupDao;
    } else {
      synchronized(this) {
        if(_podcastGroupDao == null) {
          _podcastGroupDao = new PodcastGroupDao_Impl(this);
        }
        return _podcastGroupDao;
      }
    }
  }

  /**
   * This works the same way as podcastGroupDao, caching one PodcastDao_Impl in _podcastDao.
   */
  @Override
  public PodcastDao podcastDao() {
    if (_podcastDao != null) {
      return _podcastDao;
    } else {
      synchronized(this) {
        if(_podcastDao == null) {
          _podcastDao = new PodcastDao_Impl(this);
        }
        return _podcastDao;
      }
    }
  }

  /**
   * This works the same way as podcastGroupDao, caching one PodcastEpisodeDao_Impl in
   * _podcastEpisodeDao.
   */
  @Override
  public PodcastEpisodeDao podcastEpisodeDao() {
    if (_podcastEpisodeDao != null) {
      return _podcastEpisodeDao;
    } else {
      synchronized(this) {
        if(_podcastEpisodeDao == null) {
          _podcastEpisodeDao = new PodcastEpisodeDao_Impl(this);
        }
        return _podcastEpisodeDao;
      }
    }
  }

  /**
   * This works the same way as podcastGroupDao, caching one AudioItemDao_Impl in _audioItemDao
   * under the same lock.
   */
  @Override
  public AudioItemDao audioItemDao() {
    if (_audioItemDao != null) {
      return _audioItemDao;
    } else {
      synchronized(this) {
        if(_audioItemDao == null) {
          _audioItemDao = new AudioItemDao_Impl(this);
        }
        return _audioItemDao;
      }
    }
  }
}
