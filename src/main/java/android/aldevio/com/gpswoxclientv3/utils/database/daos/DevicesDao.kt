/*
 * Caches device data in two Room tables: whole device-list responses in DevicesCallResult and
 * single devices in Device. Each table is refreshed by a transaction that clears it and then
 * inserts the new list. Rows are read back as stored, and the response table can also be read as
 * Group rows.
 */
package android.aldevio.com.gpswoxclientv3.utils.database.daos

import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.aldevio.com.gpswoxclientv3.models.devices.Group
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class DevicesDao {
    /**
     * Delete and insert run in one transaction, so if the insert fails the delete is rolled back
     * and the old rows stay.
     */
    @Transaction
    open fun insertDevices(itemsList: List<DevicesCallResult>){
        deleteAllDevices()
        addDevices(itemsList)
    }

    @Transaction
    open fun saveAllIndividualDevices(listOfDevices : List<Device>){
        deleteAllIndividualDevices()
        addAllIndividualDevices(listOfDevices)
    }

    @Query("SELECT * FROM DevicesCallResult")
    abstract fun getDevicesGroups(): List<Group>

    @Query("SELECT * FROM DevicesCallResult")
    abstract fun getAllDevices(): List<DevicesCallResult>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addDevices(itemsList: List<DevicesCallResult>)

    @Query("DELETE FROM DevicesCallResult")
    abstract fun deleteAllDevices()

    @Query("SELECT * FROM Device")
    abstract fun getAllIndividualDevices(): List<Device>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addAllIndividualDevices(listOfDevices : List<Device>)

    @Query("DELETE FROM Device")
    abstract fun deleteAllIndividualDevices()

}
