/*
 * Caches geofences in Room. The whole list is swapped in one transaction, while single geofences
 * can be added or rewritten by key.
 */
package android.aldevio.com.gpswoxclientv3.utils.database.daos

import android.aldevio.com.gpswoxclientv3.models.geofences.Geofence
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
abstract class GeofenceDao {

    @Query("SELECT * FROM Geofence")
    abstract fun getAllGeofences(): List<Geofence>

    @Transaction
    open fun updateGeofences(geofences: List<Geofence>){
        deleteAllGeofences()
        addAllGeofences(geofences)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addAllGeofences(geofences: List<Geofence>)

    @Query("DELETE FROM Geofence")
    abstract fun deleteAllGeofences()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addGeofence(geofence: Geofence)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun updateGeofence(geofence: Geofence)
}
