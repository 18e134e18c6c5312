/*
 * Reads and writes geofence rows in a Room database table named geofences_table, turning each
 * Geofence object into twelve column values and back. The constructor builds three reusable
 * statement helpers (an insert, an update and a delete-all) that the write methods share. Each
 * write runs inside its own database transaction, so a failure partway leaves the table as it was.
 * Reads run one SELECT, find column positions by name, and build a new Geofence per row. The
 * center value is the only field that passes through DataConverters: it is turned into a JSON
 * string to be stored and parsed back when read.
 */
package android.aldevio.com.gpswoxclientv3.utils.database.daos;

import android.database.Cursor;
import android.aldevio.com.gpswoxclientv3.models.geofences.Geofence;
import android.aldevio.com.gpswoxclientv3.utils.database.DataConverters;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one database and three statement helpers that are built once and reused by every call.
 */
public final class GeofenceDao_Impl extends GeofenceDao {
  private final RoomDatabase __db;

  /**
   * Binds a Geofence into the INSERT statement; used for both single and list inserts.
   */
  private final EntityInsertionAdapter __insertionAdapterOfGeofence;

  /**
   * Binds a Geofence into the UPDATE statement, which finds the row by its id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfGeofence;

  /**
   * Reusable DELETE statement; it must be acquired before use and released afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllGeofences;

  public GeofenceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGeofence = new EntityInsertionAdapter<Geofence>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing key replaces it rather than
        // failing. The twelve placeholders follow the column order listed here, which the bind
        // method below must match index for index.
        return "INSERT OR REPLACE INTO `geofences_table`(`active`,`center`,`coordinates`,`created_at`,`group_id`,`id`,`name`,`polygon_color`,`radius`,`type`,`updated_at`,`user_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Geofence value) {
        // Each boxed field is bound as SQL NULL when absent, otherwise by value; Integer fields
        // are widened to long for bindLong.
        if (value.getActive() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getActive());
        }
        String _tmp;
        // center is an untyped object, so it is stored as a JSON string; a null string from the
        // converter is stored as NULL.
        _tmp = DataConverters.toAnyJson(value.getCenter());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getCoordinates() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCoordinates());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedAt());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getGroupId());
        }
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getPolygonColor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPolygonColor());
        }
        if (value.getRadius() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getRadius());
        }
        if (value.getType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getType());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUpdatedAt());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getUserId());
        }
      }
    };
    this.__updateAdapterOfGeofence = new EntityDeletionOrUpdateAdapter<Geofence>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash fail the statement. Placeholders 1 to 12 set the
        // columns and the 13th selects the row.
        return "UPDATE OR ABORT `geofences_table` SET `active` = ?,`center` = ?,`coordinates` = ?,`created_at` = ?,`group_id` = ?,`id` = ?,`name` = ?,`polygon_color` = ?,`radius` = ?,`type` = ?,`updated_at` = ?,`user_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Geofence value) {
        if (value.getActive() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getActive());
        }
        String _tmp;
        _tmp = DataConverters.toAnyJson(value.getCenter());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getCoordinates() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCoordinates());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedAt());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getGroupId());
        }
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getPolygonColor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPolygonColor());
        }
        if (value.getRadius() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getRadius());
        }
        if (value.getType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getType());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUpdatedAt());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getUserId());
        }
        // The id is bound a second time for the WHERE clause. For a Geofence with id 7, both
        // position 6 and position 13 get 7, so the row keeps id 7. A null id binds NULL, and `id`
        // = NULL matches no row.
        if (value.getId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getId());
        }
      }
    };
    // Shared statement with no placeholders, so nothing is bound before it runs.
    this.__preparedStmtOfDeleteAllGeofences = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM geofences_table";
        return _query;
      }
    };
  }

  @Override
  public void addGeofence(final Geofence geofence) {
    // beginTransaction, then setTransactionSuccessful only after the write, then endTransaction in
    // finally: if insert throws, the transaction ends without being marked successful and rolls
    // back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGeofence.insert(geofence);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addAllGeofences(final List<Geofence> geofences) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items in the list are inserted inside one transaction, so either every row is written
      // or none is.
      __insertionAdapterOfGeofence.insert(geofences);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateGeofence(final Geofence geofence) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle updates the row whose id matches; if no row matches, nothing changes and no error
      // is raised.
      __updateAdapterOfGeofence.handle(geofence);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateGeofences(final List<Geofence> geofences) {
    // Runs the inherited list update inside one transaction. Any transactions that code opens are
    // nested in this one, so its writes commit or roll back together.
    __db.beginTransaction();
    try {
      super.updateGeofences(geofences);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllGeofences() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllGeofences.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // It is released only after the transaction ends, so the shared statement can be handed out
      // again.
      __preparedStmtOfDeleteAllGeofences.release(_stmt);
    }
  }

  @Override
  public List<Geofence> getAllGeofences() {
    final String _sql = "SELECT * FROM geofences_table";
    // Zero bind arguments, because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // instead of reading the wrong data.
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "center");
      final int _cursorIndexOfCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinates");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPolygonColor = CursorUtil.getColumnIndexOrThrow(_cursor, "polygon_color");
      final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      // Sized to the row count up front; an empty table yields an empty list.
      final List<Geofence> _result = new ArrayList<Geofence>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Geofence _item;
        _item = new Geofence();
        final Integer _tmpActive;
        // Integer columns check isNull first, so a stored NULL comes back as null rather than 0.
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _tmpActive = null;
        } else {
          _tmpActive = _cursor.getInt(_cursorIndexOfActive);
        }
        _item.setActive(_tmpActive);
        final Object _tmpCenter;
        // The stored JSON text, or null, goes back through the converter to rebuild the center
        // object.
        _tmpCenter = DataConverters.fromAnyJson(_cursor.getString(_cursorIndexOfCenter));
        _item.setCenter(_tmpCenter);
        final String _tmpCoordinates;
        // String columns need no null check, because getString already returns null for NULL.
        _tmpCoordinates = _cursor.getString(_cursorIndexOfCoordinates);
        _item.setCoordinates(_tmpCoordinates);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final Integer _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        }
        _item.setGroupId(_tmpGroupId);
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPolygonColor;
        _tmpPolygonColor = _cursor.getString(_cursorIndexOfPolygonColor);
        _item.setPolygonColor(_tmpPolygonColor);
        final Integer _tmpRadius;
        if (_cursor.isNull(_cursorIndexOfRadius)) {
          _tmpRadius = null;
        } else {
          _tmpRadius = _cursor.getInt(_cursorIndexOfRadius);
        }
        _item.setRadius(_tmpRadius);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final Integer _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws: the cursor is closed and the query object is released for
      // reuse.
      _cursor.close();
      _statement.release();
    }
  }
}
