/*
 * Stores one edit-device response in Room, replacing whatever was cached before, and reads it back
 * either whole or as just its icons column.
 */
package android.aldevio.com.gpswoxclientv3.utils.database.daos

import android.aldevio.com.gpswoxclientv3.models.edit_device.EditDeviceResponse
import android.aldevio.com.gpswoxclientv3.models.edit_device.IconsDataModel
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class DevicesEditDao {

    /**
     * Clearing first inside the same transaction leaves only this row in the table once the call
     * completes; REPLACE also overwrites any row with the same key.
     */
    @Transaction
    open fun insertEditDeviceResponse(editResponse : EditDeviceResponse){
        deleteAllData()
        addEditResponse(editResponse)
    }

    @Query("SELECT * FROM EditDeviceResponse")
    abstract fun getAllEditData(): EditDeviceResponse

    @Query("SELECT icons from EditDeviceResponse")
    abstract fun getIconsInfo(): IconsDataModel

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addEditResponse(editResponse: EditDeviceResponse)

    @Query("DELETE FROM EditDeviceResponse")
    abstract fun deleteAllData()
}
