/*
 * Stores an EditDeviceResponse as a row of edit_device_table and reads it back, either whole or
 * only its three icon columns. Each nested object goes through a matching DataConverters pair, one
 * converting it to text for writing and one converting it back when reading. Only id and status
 * are stored as plain integers. Writes run in transactions, and insertEditDeviceResponse wraps the
 * superclass's own steps in one transaction. Both reads use only the first row the cursor returns
 * and give null when the table is empty.
 */
package android.aldevio.com.gpswoxclientv3.utils.database.daos;

import android.database.Cursor;
import android.aldevio.com.gpswoxclientv3.models.edit_device.EditDeviceResponse;
import android.aldevio.com.gpswoxclientv3.models.edit_device.IconsDataModel;
import android.aldevio.com.gpswoxclientv3.utils.database.DataConverters;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class DevicesEditDao_Impl extends DevicesEditDao {
    private final RoomDatabase __db;

    /**
     * Because of INSERT OR REPLACE, a response that clashes on a unique key replaces the stored
     * row.
     */
    private final EntityInsertionAdapter __insertionAdapterOfEditDeviceResponse;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

    public DevicesEditDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEditDeviceResponse = new EntityInsertionAdapter<EditDeviceResponse>(__db) {
            @Override
            public String createQuery() {
                // Nine placeholders, filled in bind in this exact column order.
                return "INSERT OR REPLACE INTO `edit_device_table`(`id`,`device_fuel_measurements`,`device_groups`,`device_icon_colors`,`device_icons_grouped`,`icons_type`,`status`,`timezone_id`,`timezones`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EditDeviceResponse value) {
                // Each converted value sits in its own block so the name _tmp can be reused; a
                // null converter result is stored as NULL.
                stmt.bindLong(1, value.getId());
                {
                    final String _tmp = DataConverters.deviceFuelMeasurementToString(value.getDeviceFuelMeasurements());
                    if (_tmp == null) {
                        stmt.bindNull(2);
                    } else {
                        stmt.bindString(2, _tmp);
                    }
                }
                {
                    final String _tmp = DataConverters.deviceGroupToString(value.getDeviceGroups());
                    if (_tmp == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindString(3, _tmp);
                    }
                }
                {
                    final String _tmp = DataConverters.deviceIconColorsToJson(value.getDeviceIconColors());
                    if (_tmp == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindString(4, _tmp);
                    }
                }
                {
                    final String _tmp = DataConverters.deviceIconsGroupedToJson(value.getDeviceIconsGrouped());
                    if (_tmp == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindString(5, _tmp);
                    }
                }
                {
                    final String _tmp = DataConverters.iconsTypeToJson(value.getIconsType());
                    if (_tmp == null) {
                        stmt.bindNull(6);
                    } else {
                        stmt.bindString(6, _tmp);
                    }
                }
                // Status is a primitive int bound as a long, so it needs no null check.
                stmt.bindLong(7, value.getStatus());
                {
                    // The timezone id goes through the generic toAnyJson converter and is read
                    // back with fromAnyJson.
                    final String _tmp = DataConverters.toAnyJson(value.getTimezoneId());
                    if (_tmp == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, _tmp);
                    }
                }
                {
                    final String _tmp = DataConverters.timezoneToString(value.getTimezones());
                    if (_tmp == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, _tmp);
                    }
                }
            }
        };
        this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM edit_device_table";
                return _query;
            }
        };
    }

    @Override
    public void addEditResponse(EditDeviceResponse editDeviceResponse) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The single insert runs in a transaction; if it throws, endTransaction rolls it back.
            __insertionAdapterOfEditDeviceResponse.insert(editDeviceResponse);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertEditDeviceResponse(EditDeviceResponse result) {
        __db.beginTransaction();
        try {
            // Whatever the superclass does on this database runs inside this one transaction and
            // commits only if it returns normally.
            super.insertEditDeviceResponse(result);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllData() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after it ends,
        // even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllData.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllData.release(_stmt);
        }
    }

    @Override
    public EditDeviceResponse getAllEditData() {
        final String _sql = "SELECT * FROM edit_device_table";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final EditDeviceResponse _result;
            // Only the first row is read and any others are ignored; an empty table returns null.
            if (_cursor.moveToFirst()) {
                // Indexes are looked up only once a row exists, so an empty table returns null
                // even if a column is missing.
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfDeviceFuelMeasurements = CursorUtil.getColumnIndexOrThrow(_cursor, "device_fuel_measurements");
                final int _cursorIndexOfDeviceGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "device_groups");
                final int _cursorIndexOfDeviceIconColors = CursorUtil.getColumnIndexOrThrow(_cursor, "device_icon_colors");
                final int _cursorIndexOfDeviceIconsGrouped = CursorUtil.getColumnIndexOrThrow(_cursor, "device_icons_grouped");
                final int _cursorIndexOfIconsType = CursorUtil.getColumnIndexOrThrow(_cursor, "icons_type");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                final int _cursorIndexOfTimezoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone_id");
                final int _cursorIndexOfTimezones = CursorUtil.getColumnIndexOrThrow(_cursor, "timezones");
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                // Arguments must follow the constructor's parameter order; each text column is
                // passed through its matching FromJson converter before the object is built.
                _result = new EditDeviceResponse(_tmpId,
                        DataConverters.deviceFuelMeasurementFromJson(_cursor.getString(_cursorIndexOfDeviceFuelMeasurements)),
                        DataConverters.deviceGroupFromJson(_cursor.getString(_cursorIndexOfDeviceGroups)),
                        DataConverters.deviceIconColorsFromJson(_cursor.getString(_cursorIndexOfDeviceIconColors)),
                        DataConverters.deviceIconsGroupedFromJson(_cursor.getString(_cursorIndexOfDeviceIconsGrouped)),
                        DataConverters.iconsTypeFromJson(_cursor.getString(_cursorIndexOfIconsType)),
                        _tmpStatus,
                        DataConverters.fromAnyJson(_cursor.getString(_cursorIndexOfTimezoneId)),
                        DataConverters.timezoneFromString(_cursor.getString(_cursorIndexOfTimezones)));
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
    public IconsDataModel getIconsInfo() {
        // Only the three icon columns are selected, so the other stored fields are never parsed
        // here.
        final String _sql = "SELECT device_icon_colors, device_icons_grouped, icons_type FROM edit_device_table";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Unlike getAllEditData, indexes are looked up before checking for a row, so a missing
            // column throws even when the table is empty.
            final int _cursorIndexOfDeviceIconColors = CursorUtil.getColumnIndexOrThrow(_cursor, "device_icon_colors");
            final int _cursorIndexOfDeviceIconsGrouped = CursorUtil.getColumnIndexOrThrow(_cursor, "device_icons_grouped");
            final int _cursorIndexOfIconsType = CursorUtil.getColumnIndexOrThrow(_cursor, "icons_type");
            final IconsDataModel _result;
            // Only the first row fills the model; an empty table returns null.
            if (_cursor.moveToFirst()) {
                _result = new IconsDataModel();
                _result.setDeviceIconColors(DataConverters.deviceIconColorsFromJson(_cursor.getString(_cursorIndexOfDeviceIconColors)));
                _result.setDeviceIconsGrouped(DataConverters.deviceIconsGroupedFromJson(_cursor.getString(_cursorIndexOfDeviceIconsGrouped)));
                _result.setIconsType(DataConverters.iconsTypeFromJson(_cursor.getString(_cursorIndexOfIconsType)));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query released whether a row was found or not.
            _cursor.close();
            _statement.release();
        }
    }
}
