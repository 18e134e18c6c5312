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
     * Clears the table first so at most one EditDeviceResponse row exists, which the single-object
     * getters below rely on.
     */
    @Transaction
    open fun insertEditDeviceResponse(editResponse : EditDeviceResponse){
        deleteAllData()
        addEditResponse(editResponse)
    }

    @Query("SELECT * FROM edit_device_table")
    abstract fun getAllEditData(): EditDeviceResponse

    /**
     * Reads only the icon columns of the stored response and converts it to IconsDataModel.
     */
    @Query("SELECT device_icon_colors, device_icons_grouped, icons_type FROM edit_device_table")
    abstract fun getIconsInfo(): IconsDataModel

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addEditResponse(editResponse: EditDeviceResponse)

    @Query("DELETE FROM edit_device_table")
    abstract fun deleteAllData()
}
