/*
 * Room database implementation that creates, validates and opens a schema with four tables:
 * geofences, device groups, device edit data and individual devices. createOpenHelper wires a
 * RoomOpenHelper delegate whose callbacks create or drop the tables, check them after a migration
 * and register the open database. The invalidation tracker watches the same four tables.
 * clearAllTables empties all of them in one transaction. The three DAO getters build each DAO
 * lazily, once per database, with double-checked locking. The table names and columns must match
 * in createAllTables, dropAllTables, validateMigration, createInvalidationTracker and
 * clearAllTables.
 */
package android.aldevio.com.gpswoxclientv3.utils.database;

import android.aldevio.com.gpswoxclientv3.utils.database.daos.DevicesDao;
import android.aldevio.com.gpswoxclientv3.utils.database.daos.DevicesDao_Impl;
import android.aldevio.com.gpswoxclientv3.utils.database.daos.DevicesEditDao;
import android.aldevio.com.gpswoxclientv3.utils.database.daos.DevicesEditDao_Impl;
import android.aldevio.com.gpswoxclientv3.utils.database.daos.GeofenceDao;
import android.aldevio.com.gpswoxclientv3.utils.database.daos.GeofenceDao_Impl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile lets a DAO published inside the lock be seen fully built by threads that read it on
   * the fast path without locking.
   */
  private volatile GeofenceDao _geofenceDao;

  private volatile DevicesDao _devicesDao;

  private volatile DevicesEditDao _devicesEditDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 12 is the schema version given to Room. The delegate's callbacks run as SQLite creates,
    // opens or migrates the database file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Nullable columns here, such as id, must be declared with notNull false in
        // validateMigration, and NOT NULL columns with true. Otherwise the post-migration check
        // fails even for a correct table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `geofences_table` (`active` INTEGER, `center` TEXT NOT NULL, `coordinates` TEXT, `created_at` TEXT, `group_id` INTEGER, `id` INTEGER, `name` TEXT, `polygon_color` TEXT, `radius` INTEGER, `type` TEXT, `updated_at` TEXT, `user_id` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `devices_table` (`group_id` INTEGER NOT NULL, `group_title` TEXT NOT NULL, `group_devices` TEXT NOT NULL, PRIMARY KEY(`group_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `edit_device_table` (`id` INTEGER NOT NULL, `device_fuel_measurements` TEXT NOT NULL, `device_groups` TEXT, `device_icon_colors` TEXT NOT NULL, `device_icons_grouped` TEXT NOT NULL, `icons_type` TEXT NOT NULL, `status` INTEGER NOT NULL, `timezone_id` TEXT NOT NULL, `timezones` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `individual_devices` (`id` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `name` TEXT, `online` TEXT, `time` TEXT, `speed` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `course` TEXT, `power` TEXT, `altitude` INTEGER NOT NULL, `address` TEXT, `protocol` TEXT, `timestamp` INTEGER NOT NULL, `distance_unit_hour` TEXT, `unit_of_distance` TEXT, `unit_of_altitude` TEXT, `unit_of_capacity` TEXT, `stop_duration` TEXT, `icon_color` TEXT, `engine_status` TEXT, PRIMARY KEY(`id`))");
        // room_master_table stores the schema identity hash. On open, Room compares it with the
        // hashes passed to RoomOpenHelper, so this inserted value must equal the first of those
        // strings.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '89f1286a9d4bdd1295f040f25a4c5cc6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `geofences_table`");
        _db.execSQL("DROP TABLE IF EXISTS `devices_table`");
        _db.execSQL("DROP TABLE IF EXISTS `edit_device_table`");
        _db.execSQL("DROP TABLE IF EXISTS `individual_devices`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks registered on the database run in the order they were added, after the tables
        // exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is stored and the invalidation tracker is set up before the user callbacks
        // run, so those callbacks can already query through the database.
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
        // FTS sync triggers are removed before migration steps run, so a migration that changes
        // tables does not trip over them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The map capacity of 12 matches the number of columns. In each Column, the third argument
        // is whether the column is NOT NULL, and the last is its position in the primary key, with
        // 0 meaning not part of it.
        final HashMap<String, TableInfo.Column> _columnsGeofencesTable = new HashMap<String, TableInfo.Column>(12);
        _columnsGeofencesTable.put("active", new TableInfo.Column("active", "INTEGER", false, 0));
        _columnsGeofencesTable.put("center", new TableInfo.Column("center", "TEXT", true, 0));
        _columnsGeofencesTable.put("coordinates", new TableInfo.Column("coordinates", "TEXT", false, 0));
        _columnsGeofencesTable.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0));
        _columnsGeofencesTable.put("group_id", new TableInfo.Column("group_id", "INTEGER", false, 0));
        // id is the sole primary key column (position 1) but is nullable, matching the CREATE
        // statement, which has no NOT NULL on it.
        _columnsGeofencesTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsGeofencesTable.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsGeofencesTable.put("polygon_color", new TableInfo.Column("polygon_color", "TEXT", false, 0));
        _columnsGeofencesTable.put("radius", new TableInfo.Column("radius", "INTEGER", false, 0));
        _columnsGeofencesTable.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsGeofencesTable.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0));
        _columnsGeofencesTable.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeofencesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeofencesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeofencesTable = new TableInfo("geofences_table", _columnsGeofencesTable, _foreignKeysGeofencesTable, _indicesGeofencesTable);
        // TableInfo.read builds the same description from the live database. Any difference in
        // columns, types, nullability, primary key, foreign keys or indices makes equals false.
        final TableInfo _existingGeofencesTable = TableInfo.read(_db, "geofences_table");
        if (! _infoGeofencesTable.equals(_existingGeofencesTable)) {
          // The exception prints both the expected and the found table, so a bad migration shows
          // exactly which column differs.
          throw new IllegalStateException("Migration didn't properly handle geofences_table(android.aldevio.com.gpswoxclientv3.models.geofences.Geofence).\n"
                  + " Expected:\n" + _infoGeofencesTable + "\n"
                  + " Found:\n" + _existingGeofencesTable);
        }
        // group_id is a NOT NULL primary key here, unlike the geofences id, so true and 1 are both
        // set.
        final HashMap<String, TableInfo.Column> _columnsDevicesTable = new HashMap<String, TableInfo.Column>(3);
        _columnsDevicesTable.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 1));
        _columnsDevicesTable.put("group_title", new TableInfo.Column("group_title", "TEXT", true, 0));
        _columnsDevicesTable.put("group_devices", new TableInfo.Column("group_devices", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDevicesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDevicesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDevicesTable = new TableInfo("devices_table", _columnsDevicesTable, _foreignKeysDevicesTable, _indicesDevicesTable);
        final TableInfo _existingDevicesTable = TableInfo.read(_db, "devices_table");
        if (! _infoDevicesTable.equals(_existingDevicesTable)) {
          throw new IllegalStateException("Migration didn't properly handle devices_table(android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult).\n"
                  + " Expected:\n" + _infoDevicesTable + "\n"
                  + " Found:\n" + _existingDevicesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsEditDeviceTable = new HashMap<String, TableInfo.Column>(9);
        _columnsEditDeviceTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEditDeviceTable.put("device_fuel_measurements", new TableInfo.Column("device_fuel_measurements", "TEXT", true, 0));
        _columnsEditDeviceTable.put("device_groups", new TableInfo.Column("device_groups", "TEXT", false, 0));
        _columnsEditDeviceTable.put("device_icon_colors", new TableInfo.Column("device_icon_colors", "TEXT", true, 0));
        _columnsEditDeviceTable.put("device_icons_grouped", new TableInfo.Column("device_icons_grouped", "TEXT", true, 0));
        _columnsEditDeviceTable.put("icons_type", new TableInfo.Column("icons_type", "TEXT", true, 0));
        _columnsEditDeviceTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsEditDeviceTable.put("timezone_id", new TableInfo.Column("timezone_id", "TEXT", true, 0));
        _columnsEditDeviceTable.put("timezones", new TableInfo.Column("timezones", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEditDeviceTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEditDeviceTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEditDeviceTable = new TableInfo("edit_device_table", _columnsEditDeviceTable, _foreignKeysEditDeviceTable, _indicesEditDeviceTable);
        final TableInfo _existingEditDeviceTable = TableInfo.read(_db, "edit_device_table");
        if (! _infoEditDeviceTable.equals(_existingEditDeviceTable)) {
          throw new IllegalStateException("Migration didn't properly handle edit_device_table(android.aldevio.com.gpswoxclientv3.models.edit_device.EditDeviceResponse).\n"
                  + " Expected:\n" + _infoEditDeviceTable + "\n"
                  + " Found:\n" + _existingEditDeviceTable);
        }
        // 21 entries, one per column in the individual_devices CREATE statement. Numeric fields
        // such as speed, lat, lng, altitude and timestamp are NOT NULL, while the text fields
        // allow null.
        final HashMap<String, TableInfo.Column> _columnsIndividualDevices = new HashMap<String, TableInfo.Column>(21);
        _columnsIndividualDevices.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsIndividualDevices.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0));
        _columnsIndividualDevices.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsIndividualDevices.put("online", new TableInfo.Column("online", "TEXT", false, 0));
        _columnsIndividualDevices.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsIndividualDevices.put("speed", new TableInfo.Column("speed", "INTEGER", true, 0));
        _columnsIndividualDevices.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
        _columnsIndividualDevices.put("lng", new TableInfo.Column("lng", "REAL", true, 0));
        _columnsIndividualDevices.put("course", new TableInfo.Column("course", "TEXT", false, 0));
        _columnsIndividualDevices.put("power", new TableInfo.Column("power", "TEXT", false, 0));
        _columnsIndividualDevices.put("altitude", new TableInfo.Column("altitude", "INTEGER", true, 0));
        _columnsIndividualDevices.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsIndividualDevices.put("protocol", new TableInfo.Column("protocol", "TEXT", false, 0));
        _columnsIndividualDevices.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsIndividualDevices.put("distance_unit_hour", new TableInfo.Column("distance_unit_hour", "TEXT", false, 0));
        _columnsIndividualDevices.put("unit_of_distance", new TableInfo.Column("unit_of_distance", "TEXT", false, 0));
        _columnsIndividualDevices.put("unit_of_altitude", new TableInfo.Column("unit_of_altitude", "TEXT", false, 0));
        _columnsIndividualDevices.put("unit_of_capacity", new TableInfo.Column("unit_of_capacity", "TEXT", false, 0));
        _columnsIndividualDevices.put("stop_duration", new TableInfo.Column("stop_duration", "TEXT", false, 0));
        _columnsIndividualDevices.put("icon_color", new TableInfo.Column("icon_color", "TEXT", false, 0));
        _columnsIndividualDevices.put("engine_status", new TableInfo.Column("engine_status", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIndividualDevices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIndividualDevices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIndividualDevices = new TableInfo("individual_devices", _columnsIndividualDevices, _foreignKeysIndividualDevices, _indicesIndividualDevices);
        final TableInfo _existingIndividualDevices = TableInfo.read(_db, "individual_devices");
        if (! _infoIndividualDevices.equals(_existingIndividualDevices)) {
          throw new IllegalStateException("Migration didn't properly handle individual_devices(android.aldevio.com.gpswoxclientv3.models.devices.Device).\n"
                  + " Expected:\n" + _infoIndividualDevices + "\n"
                  + " Found:\n" + _existingIndividualDevices);
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "89f1286a9d4bdd1295f040f25a4c5cc6", "4062eaea3b26a96c6647e6e6e620fa14");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the configured factory, so the SQLite backend is chosen by the
    // builder's configuration rather than here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both HashMaps are empty, so there are no shadow tables and no views to map. The four names
    // listed must be the real table names, or queries observing those tables will not be told
    // about changes.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "geofences_table","devices_table","edit_device_table","individual_devices");
  }

  @Override
  public void clearAllTables() {
    // Clearing runs SQL and a VACUUM, so calling it from the main thread is refused by this
    // assertion.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four DELETEs share one transaction. If any of them throws, setTransactionSuccessful is
      // skipped, and endTransaction rolls back so no table is left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `geofences_table`");
      _db.execSQL("DELETE FROM `devices_table`");
      _db.execSQL("DELETE FROM `edit_device_table`");
      _db.execSQL("DELETE FROM `individual_devices`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        // SQLite cannot run VACUUM inside a transaction, so this is skipped when the caller is
        // already inside an outer transaction.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public GeofenceDao geofenceDao() {
    // The fast path reads the volatile field without locking. Once the DAO exists, later calls
    // never take the monitor.
    if (_geofenceDao != null) {
      return _geofenceDao;
    } else {
      synchronized(this) {
        // The second check inside the lock stops two threads that both saw null from each creating
        // a GeofenceDao_Impl.
        if(_geofenceDao == null) {
          _geofenceDao = new GeofenceDao_Impl(this);
        }
        return _geofenceDao;
      }
    }
  }

  @Override
  public DevicesDao devicesDao() {
    // Same double-checked pattern as geofenceDao, locking on this database, so each DAO is created
    // once per database instance.
    if (_devicesDao != null) {
      return _devicesDao;
    } else {
      synchronized(this) {
        if(_devicesDao == null) {
          _devicesDao = new DevicesDao_Impl(this);
        }
        return _devicesDao;
      }
    }
  }

  @Override
  public DevicesEditDao deviceEditDao() {
    // Same double-checked pattern, storing into _devicesEditDao, the field that this getter and no
    // other assigns.
    if (_devicesEditDao != null) {
      return _devicesEditDao;
    } else {
      synchronized(this) {
        if(_devicesEditDao == null) {
          _devicesEditDao = new DevicesEditDao_Impl(this);
        }
        return _devicesEditDao;
      }
    }
  }
}
