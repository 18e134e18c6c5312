/*
 * Keeps map screen data: geofences with text as LiveData, the final geofence list as a plain
 * nullable field, and the current point-of-interest markers. Only the text geofences notify
 * observers; the other two are read on demand.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.geofences.FinalGeofence
import android.aldevio.com.gpswoxclientv3.models.geofences.GeofenceWithText
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.Marker

class MapFragmentViewModel (appContext: Application) : AndroidViewModel(appContext){

    private val geofencesList = MutableLiveData<List<GeofenceWithText>>()

    /**
     * Null until setGeofencesList is called.
     */
    @JvmField
    var geofencesListFinal: List<FinalGeofence>?= null

    /**
     * One list kept for the life of the view model. setPoisMarkersList replaces its contents in
     * place and getPoisMarkerList returns it directly, so earlier callers see later changes.
     */
    private val poiMarkersList = ArrayList<Marker>()

    fun setGeofencesWithTextList(listOfGeofences: List<GeofenceWithText>) {
        geofencesList.value = listOfGeofences
    }

    fun getGeofencesWithText(): MutableLiveData<List<GeofenceWithText>> {
        return geofencesList
    }

    fun setGeofencesList(listOfGeofences: List<FinalGeofence> ){
        geofencesListFinal = listOfGeofences
    }

    fun getGeofencesFinalList(): List<FinalGeofence>? {
        return geofencesListFinal
    }

    fun setPoisMarkersList(poisList: List<Marker>) {
        poiMarkersList.clear()
        poiMarkersList.addAll(poisList)
    }

    fun getPoisMarkerList() : List<Marker> {
        return poiMarkersList
    }
}
