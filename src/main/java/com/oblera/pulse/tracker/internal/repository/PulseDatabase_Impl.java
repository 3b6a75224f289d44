package com.oblera.pulse.tracker.internal.repository;

import androidx.room.i_2;
import androidx.room.q_2;
import androidx.room.y_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import t0.j_2;
import t0.k_2;

public final class PulseDatabase_Impl extends PulseDatabase {
  private volatile EventDao _eventDao;

  private volatile IdentityDao _identityDao;

  private volatile ConfigurationDao _configurationDao;

  private volatile CleanerDao _cleanerDao;

  @Override
  protected k_2 createOpenHelper(i_2 config) {
    final y_2 _openCallback = new y_2(config, new y_2.b_2(2) {
      @Override
      public void createAllTables(j_2 _db) {
        _db.n("CREATE TABLE IF NOT EXISTS `Event` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `body` TEXT NOT NULL, `identity_ref` INTEGER NOT NULL, `ready` INTEGER NOT NULL)");
        _db.n("CREATE INDEX IF NOT EXISTS `index_Event_identity_ref` ON `Event` (`identity_ref`)");
        _db.n("CREATE TABLE IF NOT EXISTS `Identity` (`_id` INTEGER NOT NULL, `change_type` INTEGER NOT NULL, `environment_id` TEXT, `user_id` TEXT, `jwe_token` TEXT, `do_tracking_app` INTEGER NOT NULL, `do_tracking_cis` INTEGER NOT NULL, `ready` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        _db.n("CREATE TABLE IF NOT EXISTS `Configuration` (`_id` INTEGER NOT NULL, `cis` TEXT, `data_collector` TEXT, `min_version` INTEGER, `cis_refresh_interval` INTEGER, PRIMARY KEY(`_id`))");
        _db.n("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.n("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9c45e6df61f529a10d14784bc9bba973')");
      }

      @Override
      public void dropAllTables(j_2 _db) {
        _db.n("DROP TABLE IF EXISTS `Event`");
        _db.n("DROP TABLE IF EXISTS `Identity`");
        _db.n("DROP TABLE IF EXISTS `Configuration`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void onCreate(j_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(j_2 _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(j_2 _db) {
        s0.b_2.b(_db);
      }

      @Override
      public void onPostMigrate(j_2 _db) {
      }

      @Override
      protected y_2.c_2 onValidateSchema(j_2 _db) {
        final HashMap<String, s0.e_2.a_2> _columnsEvent = new HashMap<String, s0.e_2.a_2>(4);
        _columnsEvent.put("_id", new s0.e_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsEvent.put("body", new s0.e_2.a_2("body", "TEXT", true, 0, null, 1));
        _columnsEvent.put("identity_ref", new s0.e_2.a_2("identity_ref", "INTEGER", true, 0, null, 1));
        _columnsEvent.put("ready", new s0.e_2.a_2("ready", "INTEGER", true, 0, null, 1));
        final HashSet<s0.e_2.c_2> _foreignKeysEvent = new HashSet<s0.e_2.c_2>(0);
        final HashSet<s0.e_2.e_3> _indicesEvent = new HashSet<s0.e_2.e_3>(1);
        _indicesEvent.add(new s0.e_2.e_3("index_Event_identity_ref", false, Arrays.asList("identity_ref")));
        final s0.e_2 _infoEvent = new s0.e_2("Event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
        final s0.e_2 _existingEvent = s0.e_2.a(_db, "Event");
        if (!_infoEvent.equals(_existingEvent)) {
          return new y_2.c_2(false, "Event(com.oblera.pulse.tracker.internal.repository.Event).\n"
                  + " Expected:\n" + _infoEvent + "\n"
                  + " Found:\n" + _existingEvent);
        }
        final HashMap<String, s0.e_2.a_2> _columnsIdentity = new HashMap<String, s0.e_2.a_2>(8);
        _columnsIdentity.put("_id", new s0.e_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsIdentity.put("change_type", new s0.e_2.a_2("change_type", "INTEGER", true, 0, null, 1));
        _columnsIdentity.put("environment_id", new s0.e_2.a_2("environment_id", "TEXT", false, 0, null, 1));
        _columnsIdentity.put("user_id", new s0.e_2.a_2("user_id", "TEXT", false, 0, null, 1));
        _columnsIdentity.put("jwe_token", new s0.e_2.a_2("jwe_token", "TEXT", false, 0, null, 1));
        _columnsIdentity.put("do_tracking_app", new s0.e_2.a_2("do_tracking_app", "INTEGER", true, 0, null, 1));
        _columnsIdentity.put("do_tracking_cis", new s0.e_2.a_2("do_tracking_cis", "INTEGER", true, 0, null, 1));
        _columnsIdentity.put("ready", new s0.e_2.a_2("ready", "INTEGER", true, 0, null, 1));
        final HashSet<s0.e_2.c_2> _foreignKeysIdentity = new HashSet<s0.e_2.c_2>(0);
        final HashSet<s0.e_2.e_3> _indicesIdentity = new HashSet<s0.e_2.e_3>(0);
        final s0.e_2 _infoIdentity = new s0.e_2("Identity", _columnsIdentity, _foreignKeysIdentity, _indicesIdentity);
        final s0.e_2 _existingIdentity = s0.e_2.a(_db, "Identity");
        if (!_infoIdentity.equals(_existingIdentity)) {
          return new y_2.c_2(false, "Identity(com.oblera.pulse.tracker.internal.repository.Identity).\n"
                  + " Expected:\n" + _infoIdentity + "\n"
                  + " Found:\n" + _existingIdentity);
        }
        final HashMap<String, s0.e_2.a_2> _columnsConfiguration = new HashMap<String, s0.e_2.a_2>(5);
        _columnsConfiguration.put("_id", new s0.e_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsConfiguration.put("cis", new s0.e_2.a_2("cis", "TEXT", false, 0, null, 1));
        _columnsConfiguration.put("data_collector", new s0.e_2.a_2("data_collector", "TEXT", false, 0, null, 1));
        _columnsConfiguration.put("min_version", new s0.e_2.a_2("min_version", "INTEGER", false, 0, null, 1));
        _columnsConfiguration.put("cis_refresh_interval", new s0.e_2.a_2("cis_refresh_interval", "INTEGER", false, 0, null, 1));
        final HashSet<s0.e_2.c_2> _foreignKeysConfiguration = new HashSet<s0.e_2.c_2>(0);
        final HashSet<s0.e_2.e_3> _indicesConfiguration = new HashSet<s0.e_2.e_3>(0);
        final s0.e_2 _infoConfiguration = new s0.e_2("Configuration", _columnsConfiguration, _foreignKeysConfiguration, _indicesConfiguration);
        final s0.e_2 _existingConfiguration = s0.e_2.a(_db, "Configuration");
        if (!_infoConfiguration.equals(_existingConfiguration)) {
          return new y_2.c_2(false, "Configuration(com.oblera.pulse.tracker.internal.repository.Configuration).\n"
                  + " Expected:\n" + _infoConfiguration + "\n"
                  + " Found:\n" + _existingConfiguration);
        }
        return new y_2.c_2(true, null);
      }
    }, "9c45e6df61f529a10d14784bc9bba973", "e04f6bb8255a9ea0d021afffa59647e4");
    final k_2.b_2 _sqliteConfig = k_2.b_2.a(config.a).d(config.b).c(_openCallback).b();
    final k_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected q_2 createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new q_2(this, _shadowTablesMap, _viewTables, "Event","Identity","Configuration");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final j_2 _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.n("DELETE FROM `Event`");
      _db.n("DELETE FROM `Identity`");
      _db.n("DELETE FROM `Configuration`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.J0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.V0()) {
        _db.n("VACUUM");
      }
    }
  }

  @Override
  public EventDao eventDao() {
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDao_Impl(this);
        }
        return _eventDao;
      }
    }
  }

  @Override
  public IdentityDao identityDao() {
    if (_identityDao != null) {
      return _identityDao;
    } else {
      synchronized(this) {
        if(_identityDao == null) {
          _identityDao = new IdentityDao_Impl(this);
        }
        return _identityDao;
      }
    }
  }

  @Override
  public ConfigurationDao configurationDao() {
    if (_configurationDao != null) {
      return _configurationDao;
    } else {
      synchronized(this) {
        if(_configurationDao == null) {
          _configurationDao = new ConfigurationDao_Impl(this);
        }
        return _configurationDao;
      }
    }
  }

  @Override
  public CleanerDao cleanerDao() {
    if (_cleanerDao != null) {
      return _cleanerDao;
    } else {
      synchronized(this) {
        if(_cleanerDao == null) {
          _cleanerDao = new CleanerDao_Impl(this);
        }
        return _cleanerDao;
      }
    }
  }
}
