/*
 * Saves and loads device data in two SQLite tables through Room. In devices_table each row is a
 * group, and its whole device list is stored as one converted text column. In individual_devices
 * each row is a device, with each field in its own column. The constructor binds two insert
 * adapters and two shared delete statements to one RoomDatabase. Every write method runs inside a
 * begin/setTransactionSuccessful/end transaction, so an exception rolls the write back. Read
 * methods walk a cursor into model objects and always close the cursor and release the query in
 * finally.
 */
package android.aldevio.com.gpswoxclientv3.utils.database.daos;

import android.database.Cursor;
import android.aldevio.com.gpswoxclientv3.models.devices.Device;
import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult;
import android.aldevio.com.gpswoxclientv3.models.devices.Group;
import android.aldevio.com.gpswoxclientv3.utils.database.DataConverters;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DevicesDao_Impl extends DevicesDao {
  /**
   * All adapters and statements below are bound to this database, and every method opens its
   * transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes one devices_table row per DevicesCallResult; because of INSERT OR REPLACE, a row that
   * clashes on a unique key replaces the stored one instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDevicesCallResult;

  private final EntityInsertionAdapter __insertionAdapterOfDevice;

  /**
   * Holds one compiled DELETE that is reused across calls; each acquire must be matched by a
   * release, or later calls compile a fresh statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDevices;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllIndividualDevices;

  public DevicesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDevicesCallResult = new EntityInsertionAdapter<DevicesCallResult>(__db) {
      @Override
      public String createQuery() {
        // The three placeholders are filled in bind in the same order as the column list, so
        // adding a column means updating both places.
        return "INSERT OR REPLACE INTO `devices_table`(`group_id`,`group_title`,`group_devices`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DevicesCallResult value) {
        stmt.bindLong(1, value.getId());
        // A null title is bound as SQL NULL because a null cannot be passed to bindString.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        // The whole device list becomes one string in the group_devices column; a null result from
        // the converter is stored as NULL.
        final String _tmp = DataConverters.devicesToString(value.getItems());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__insertionAdapterOfDevice = new EntityInsertionAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `individual_devices`(`id`,`selected`,`name`,`online`,`time`,`speed`,`lat`,`lng`,`course`,`power`,`altitude`,`address`,`protocol`,`timestamp`,`distance_unit_hour`,`unit_of_distance`,`unit_of_altitude`,`unit_of_capacity`,`stop_duration`,`icon_color`,`engine_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        // Index 1 matches the first placeholder, id; every later index follows the column order in
        // createQuery above.
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // SQLite has no boolean type, so selected is stored as 1 or 0 and read back as "not zero"
        // in getAllIndividualDevices.
        _tmp = value.getSelected() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getOnline() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOnline());
        }
        if (value.getTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTime());
        }
        // Speed, altitude and timestamp are primitives bound as longs, and lat/lng as doubles, so
        // they need no null check, unlike the string columns.
        stmt.bindLong(6, value.getSpeed());
        stmt.bindDouble(7, value.getLat());
        stmt.bindDouble(8, value.getLng());
        if (value.getCourse() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCourse());
        }
        if (value.getPower() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPower());
        }
        stmt.bindLong(11, value.getAltitude());
        if (value.getAddress() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAddress());
        }
        if (value.getProtocol() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getProtocol());
        }
        stmt.bindLong(14, value.getTimestamp());
        if (value.getDistance_unit_hour() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDistance_unit_hour());
        }
        if (value.getUnit_of_distance() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUnit_of_distance());
        }
        if (value.getUnit_of_altitude() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUnit_of_altitude());
        }
        if (value.getUnit_of_capacity() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUnit_of_capacity());
        }
        if (value.getStop_duration() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getStop_duration());
        }
        if (value.getIcon_color() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getIcon_color());
        }
        if (value.getEngine_status() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getEngine_status());
        }
      }
    };
    // Neither delete takes arguments, so one compiled statement per table can be shared between
    // calls.
    this.__preparedStmtOfDeleteAllDevices = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM devices_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllIndividualDevices = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM individual_devices";
        return _query;
      }
    };
  }

  @Override
  public void addDevices(List<DevicesCallResult> devicesList) {
    // Stops the call if it is made inside a suspending transaction, which this blocking method
    // must not join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element is inserted in one transaction; if any insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back the earlier rows too.
      __insertionAdapterOfDevicesCallResult.insert(devicesList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addAllIndividualDevices(List<Device> device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same rule as addDevices: all devices commit together or none do.
      __insertionAdapterOfDevice.insert(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDevices(List<DevicesCallResult> devicesList) {
    // Any writes the superclass makes on this database join this outer transaction, so they commit
    // only if super.insertDevices returns without throwing.
    __db.beginTransaction();
    try {
      super.insertDevices(devicesList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveAllIndividualDevices(List<Device> devicesList) {
    // Wraps whatever the superclass does to save the devices in one transaction, with the same
    // all-or-nothing outcome as insertDevices.
    __db.beginTransaction();
    try {
      super.saveAllIndividualDevices(devicesList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllDevices() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and released in finally after endTransaction,
    // so it returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDevices.acquire();
    __db.beginTransaction();
    try {
      // The deleted-row count returned here is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllDevices.release(_stmt);
    }
  }

  @Override
  public void deleteAllIndividualDevices() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, transaction and release order as deleteAllDevices, here for the per-device
    // table.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllIndividualDevices.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllIndividualDevices.release(_stmt);
    }
  }

  /**
   * Here we also convert "group_devices" that we get back
   * from the database to a list of Devices.
   */
  @Override
  public List<DevicesCallResult> getAllDevices() {
    final String _sql = "SELECT * FROM devices_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // With false, the live cursor is returned rather than a copy, so it must be closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are looked up once before the loop; a missing column throws here, before
      // any row is read.
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "group_title");
      final int _cursorIndexOfGroupDevices = CursorUtil.getColumnIndexOrThrow(_cursor, "group_devices");
      // The list is sized to the row count; an empty table gives an empty list, not null.
      final List<DevicesCallResult> _result = new ArrayList<DevicesCallResult>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DevicesCallResult _item;
        _item = new DevicesCallResult();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfGroupId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        // getString returns null for a NULL column, so the title can come back null.
        _tmpTitle = _cursor.getString(_cursorIndexOfGroupTitle);
        _item.setTitle(_tmpTitle);
        final List<Device> _tmpItems;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfGroupDevices);
        // When group_devices was stored as NULL, the converter receives null; what it returns in
        // that case is up to DataConverters.
        _tmpItems = DataConverters.devicesListFromString(_tmp);
        _item.setItems(_tmpItems);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on both the normal and the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Group> getDevicesGroups() {
    // Only the id and title columns are read, so the stored device list is never parsed for this
    // lookup.
    final String _sql = "SELECT group_id, group_title FROM devices_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "group_title");
      final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Group _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        // Each row becomes a Group built through its constructor instead of through setters.
        _item = new Group(_tmpId,_tmpTitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns null if reading the rows fails.
   */
  @Override
  public List<Device> getAllIndividualDevices() {
    final String _sql = "SELECT * FROM individual_devices";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs before the try, so a failure while opening it is not caught below and reaches
    // the caller.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // All 21 column indexes are looked up before the loop; a missing column throws into the
      // catch below.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "course");
      final int _cursorIndexOfPower = CursorUtil.getColumnIndexOrThrow(_cursor, "power");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDistanceUnitHour = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_unit_hour");
      final int _cursorIndexOfUnitOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_of_distance");
      final int _cursorIndexOfUnitOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_of_altitude");
      final int _cursorIndexOfUnitOfCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_of_capacity");
      final int _cursorIndexOfStopDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_duration");
      final int _cursorIndexOfIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_color");
      final int _cursorIndexOfEngineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "engine_status");
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Device _item;
        _item = new Device();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final boolean _tmpSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        // Any non-zero value counts as selected, which matches the 1/0 written in bind.
        _tmpSelected = _tmp != 0;
        _item.setSelected(_tmpSelected);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpOnline;
        _tmpOnline = _cursor.getString(_cursorIndexOfOnline);
        _item.setOnline(_tmpOnline);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final int _tmpSpeed;
        _tmpSpeed = _cursor.getInt(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _item.setLat(_tmpLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        _item.setLng(_tmpLng);
        final String _tmpCourse;
        _tmpCourse = _cursor.getString(_cursorIndexOfCourse);
        _item.setCourse(_tmpCourse);
        final String _tmpPower;
        _tmpPower = _cursor.getString(_cursorIndexOfPower);
        _item.setPower(_tmpPower);
        final int _tmpAltitude;
        _tmpAltitude = _cursor.getInt(_cursorIndexOfAltitude);
        _item.setAltitude(_tmpAltitude);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final String _tmpProtocol;
        _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
        _item.setProtocol(_tmpProtocol);
        final long _tmpTimestamp;
        // The timestamp is read as a long, the same width it was bound with.
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpDistance_unit_hour;
        _tmpDistance_unit_hour = _cursor.getString(_cursorIndexOfDistanceUnitHour);
        _item.setDistance_unit_hour(_tmpDistance_unit_hour);
        final String _tmpUnit_of_distance;
        _tmpUnit_of_distance = _cursor.getString(_cursorIndexOfUnitOfDistance);
        _item.setUnit_of_distance(_tmpUnit_of_distance);
        final String _tmpUnit_of_altitude;
        _tmpUnit_of_altitude = _cursor.getString(_cursorIndexOfUnitOfAltitude);
        _item.setUnit_of_altitude(_tmpUnit_of_altitude);
        final String _tmpUnit_of_capacity;
        _tmpUnit_of_capacity = _cursor.getString(_cursorIndexOfUnitOfCapacity);
        _item.setUnit_of_capacity(_tmpUnit_of_capacity);
        final String _tmpStop_duration;
        _tmpStop_duration = _cursor.getString(_cursorIndexOfStopDuration);
        _item.setStop_duration(_tmpStop_duration);
        final String _tmpIcon_color;
        _tmpIcon_color = _cursor.getString(_cursorIndexOfIconColor);
        _item.setIcon_color(_tmpIcon_color);
        final String _tmpEngine_status;
        _tmpEngine_status = _cursor.getString(_cursorIndexOfEngineStatus);
        _item.setEngine_status(_tmpEngine_status);
        _result.add(_item);
      }
      return _result;
    } catch(Throwable _tmpException) {
      _tmpException.printStackTrace();
      return null;
    } finally {
      // This still runs after the catch returns, so the cursor and query are freed on every path.
      _cursor.close();
      _statement.release();
    }
  }
}
