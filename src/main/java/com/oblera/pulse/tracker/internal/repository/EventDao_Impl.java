package com.oblera.pulse.tracker.internal.repository;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.k_2;
import androidx.room.l_2;
import androidx.room.z_2;

import java.util.ArrayList;
import java.util.List;

import s0.a_2;
import s0.b_2;

import t0.n_2;

public final class EventDao_Impl extends EventDao {
  private final RoomDatabase __db;

  private final l_2<Event> __insertionAdapterOfEvent;

  private final k_2<Event> __deletionAdapterOfEvent;

  private final k_2<Event> __updateAdapterOfEvent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEventsForIdentity;

  public EventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEvent = new l_2<Event>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Event` (`_id`,`body`,`identity_ref`,`ready`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(n_2 stmt, Event value) {
        stmt.z0(1, value.id);
        if (value.body == null) {
          stmt.S0(2);
        } else {
          stmt.k0(2, value.body);
        }
        stmt.z0(3, value.identity);
        final int _tmp;
        _tmp = value.isReady ? 1 : 0;
        stmt.z0(4, _tmp);
      }
    };
    this.__deletionAdapterOfEvent = new k_2<Event>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Event` WHERE `_id` = ?";
      }

      @Override
      public void bind(n_2 stmt, Event value) {
        stmt.z0(1, value.id);
      }
    };
    this.__updateAdapterOfEvent = new k_2<Event>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `Event` SET `_id` = ?,`body` = ?,`identity_ref` = ?,`ready` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(n_2 stmt, Event value) {
        stmt.z0(1, value.id);
        if (value.body == null) {
          stmt.S0(2);
        } else {
          stmt.k0(2, value.body);
        }
        stmt.z0(3, value.identity);
        final int _tmp;
        _tmp = value.isReady ? 1 : 0;
        stmt.z0(4, _tmp);
        stmt.z0(5, value.id);
      }
    };
    this.__preparedStmtOfDeleteEventsForIdentity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Event WHERE identity_ref = ?";
        return _query;
      }
    };
  }

  @Override
  public void add(final Event event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEvent.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Event event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEvent.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<Event> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEvent.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<Event> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEvent.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEventsForIdentity(final long identity) {
    __db.assertNotSuspendingTransaction();
    final n_2 _stmt = __preparedStmtOfDeleteEventsForIdentity.acquire();
    int _argIndex = 1;
    _stmt.z0(_argIndex, identity);
    __db.beginTransaction();
    try {
      _stmt.r();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEventsForIdentity.release(_stmt);
    }
  }

  @Override
  public List<Event> getEventsForIdentity(final long id) {
    final String _sql = "SELECT * FROM Event WHERE identity_ref = ? ORDER BY _id ASC LIMIT 100";
    final z_2 _statement = z_2.e(_sql, 1);
    int _argIndex = 1;
    _statement.z0(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.e(_cursor, "_id");
      final int _cursorIndexOfBody = a_2.e(_cursor, "body");
      final int _cursorIndexOfIdentity = a_2.e(_cursor, "identity_ref");
      final int _cursorIndexOfIsReady = a_2.e(_cursor, "ready");
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        final long _tmpIdentity;
        _tmpIdentity = _cursor.getLong(_cursorIndexOfIdentity);
        final boolean _tmpIsReady;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsReady);
        _tmpIsReady = _tmp != 0;
        _item = new Event(_tmpId,_tmpBody,_tmpIdentity,_tmpIsReady);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Event getOldest() {
    final String _sql = "SELECT * FROM Event ORDER BY _id ASC LIMIT 1";
    final z_2 _statement = z_2.e(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.e(_cursor, "_id");
      final int _cursorIndexOfBody = a_2.e(_cursor, "body");
      final int _cursorIndexOfIdentity = a_2.e(_cursor, "identity_ref");
      final int _cursorIndexOfIsReady = a_2.e(_cursor, "ready");
      final Event _result;
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        final long _tmpIdentity;
        _tmpIdentity = _cursor.getLong(_cursorIndexOfIdentity);
        final boolean _tmpIsReady;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsReady);
        _tmpIsReady = _tmp != 0;
        _result = new Event(_tmpId,_tmpBody,_tmpIdentity,_tmpIsReady);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
