/*
 * Room database holding devices, device edit data, device call results and geofences, with
 * DataConverters handling non-primitive columns, and handing out the three DAOs. getDatabase keeps
 * a single instance in the companion, built lazily on the first call.
 */
package android.aldevio.com.gpswoxclientv3.utils.database

import android.content.Context
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.aldevio.com.gpswoxclientv3.models.edit_device.EditDeviceResponse
import android.aldevio.com.gpswoxclientv3.models.geofences.Geofence
import android.aldevio.com.gpswoxclientv3.utils.database.daos.DevicesDao
import android.aldevio.com.gpswoxclientv3.utils.database.daos.DevicesEditDao
import android.aldevio.com.gpswoxclientv3.utils.database.daos.GeofenceDao
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * Raising the version with no migrations makes Room drop and recreate all tables, because of
 * fallbackToDestructiveMigration below, so stored data is lost on upgrade.
 */
@Database(
    entities = [Device::class, EditDeviceResponse::class,
        DevicesCallResult::class, Geofence::class],
    version = 12,
    exportSchema = false
)
@TypeConverters(DataConverters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun devicesDao(): DevicesDao

    abstract fun deviceEditDao(): DevicesEditDao

    abstract fun geofenceDao(): GeofenceDao

    companion object {
        private const val databaseName = "app_database"

        /**
         * Volatile so a thread that finds it non-null also sees the fully built instance.
         */
        @Volatile
        @JvmField
        var dbInstance: AppDatabase? = null
        fun getDatabase(context: Context): AppDatabase {
            // if the db != null, return it;
            // if the db == null, run synchronized section, build it (unless another thread just did)
            // and assign it to db
            return dbInstance ?: synchronized(this) {
                // The application context is used so the singleton does not keep an Activity
                // alive.
                val instance = dbInstance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    databaseName
                )
                    .fallbackToDestructiveMigration()
                    .build()

                dbInstance = instance
                instance
            }
        }
    }
}
