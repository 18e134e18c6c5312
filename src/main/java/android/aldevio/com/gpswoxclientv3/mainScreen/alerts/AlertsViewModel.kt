/*
 * Holds one device's alert state and runs the server calls that list, create and delete alerts.
 * Each outcome is published as a Result (loading, then success or failure) on single-use
 * observable events. Overspeed alerts go straight to an asynchronous enqueue. Ignition and motion
 * alerts first find or create two custom event ids, and geofence alerts first create or delete the
 * geofence; those blocking execute() calls run on Dispatchers.Default inside viewModelScope.
 * Callers must set the device fields (id, protocol, position, radius, geofence type) before
 * starting a flow, because the helpers read them instead of taking parameters.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.alerts

import android.aldevio.com.gpswoxclientv3.base.toJSON
import android.aldevio.com.gpswoxclientv3.models.SuccessResponse
import android.aldevio.com.gpswoxclientv3.models.alerts.Alert
import android.aldevio.com.gpswoxclientv3.models.alerts.GetAlertsResponse
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.aldevio.com.gpswoxclientv3.widget.SingleLiveEvent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.android.gms.maps.model.LatLng
import com.hovrcarpool.hovrandroid.util.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AlertsViewModel : ViewModel() {

    companion object {
        const val ALERT_GEOFENCE_NAME = "Alerta cerca virtual"
        const val GEOFENCE_TYPE_CIRCLE = "circle"

        /**
         * Appends the id with no separator, so device 7 gives ALERT_GEOFENCE_NAME followed
         * directly by "7". addGeofenceAlert uses this to name the alert it creates.
         */
        fun getGeofenceAlertName(deviceId : Int): String{
            return ALERT_GEOFENCE_NAME+deviceId
        }
    }

    /**
     * Zero means no device is chosen: getAlerts returns early on it, and getEvent and
     * addGeofenceAlert send this value as the device in their requests.
     */
    var mDeviceId = 0

    val selectedDeviceEvent = SingleLiveEvent<Device>()
    val mAlerts = SingleLiveEvent<Result<List<Alert>>>()
    val mAddCustomAlertResponse = SingleLiveEvent<Result<Any>>()
    val mDeleteAlertResponse = SingleLiveEvent<Result<SuccessResponse>>()
    val mAddAlertGeofenceResponse = SingleLiveEvent<Result<Any>>()

    var mDeviceName: String = ""
    /**
     * Sent as the first argument when addCustomEvent creates a missing custom event.
     */
    var mDeviceProtocol: String = ""
    /**
     * Serialized with toJSON as the circle centre by addGeofence; the default (0, 0) is sent if
     * nothing sets it first.
     */
    var mPosition: LatLng = LatLng(0.0, 0.0)
    var mImageUrl: String = ""
    /**
     * Sent as a string, so the default reaches the geofence request as "200.0".
     */
    var mRadius: Double = 200.0
    /**
     * Passed as the type of the geofence alert, and stays empty unless set before
     * addGeofenceAndAlert.
     */
    var mGeofenceType: String = ""

    fun getAlerts() {

        // While no device is selected, no request is made and nothing is posted, so observers see
        // no loading or failure.
        if (mDeviceId == 0)
            return


        viewModelScope.launch {

            // Loading is posted before the request is queued so observers can show progress; each
            // callback then replaces it.
            mAlerts.value = Result.loading()
            //api call
            val client = NetworkingManager()
            client.getAlerts().enqueue(object : Callback<GetAlertsResponse> {
                override fun onFailure(call: Call<GetAlertsResponse>, t: Throwable) {
                    mAlerts.value = Result.failure(
                        Throwable("Something went wrong try again"))
                }

                override fun onResponse(
                    call: Call<GetAlertsResponse>,
                    response: Response<GetAlertsResponse>
                ) {

                    if (response.isSuccessful) {
                        val rs = response.body()
                        // A successful response with no body posts nothing, so mAlerts keeps the
                        // loading value.
                        rs?.let {
                            mAlerts.value = Result.success(it.items.alerts)
                        }
                    } else {
                        mAlerts.value = Result.failure(Throwable(response.message()))
                    }

                }
            })
        }
    }

    /**
     * Ignition and motion alerts need the ids of a pair of custom events (on and off), which
     * getEvent fetches or creates before the alert request. Overspeed alerts send null event ids
     * and may carry a speed.
     */
    fun addAlert(eventType: CustomEventType, deviceIdList: List<Int>, speed: Int? = null) {
        viewModelScope.launch {
            val eventIdList = if (eventType == CustomEventType.IGNITION || eventType == CustomEventType.MOTION) {
                // getEvent blocks on execute(), so it runs on Dispatchers.Default. Any exception
                // becomes [-1, -1], the same value getEvent returns when it cannot resolve both
                // ids.
                val result = withContext(Dispatchers.Default) {
                    try { getEvent(eventType) } catch (e: Exception) { listOf(-1, -1) }
                }

                // When that value comes back, failure is posted with the event type's ordinal, and
                // the launch ends before loading is posted or any alert request is sent.
                if (result.toList().contains(-1)) {
                    mAddCustomAlertResponse.value = Result.failure(Throwable("Try again"), eventType.ordinal)
                    return@launch
                } else {
                    result.toList()
                }

            } else {
                null
            }
            // Loading is posted only after the event ids are resolved, so for ignition and motion
            // observers see no loading state during the lookup.
            mAddCustomAlertResponse.value = Result.loading()

            val client = NetworkingManager()

            client.addCustomAlert(
                eventType.alertsName,
                deviceIdList, eventType.typeName,
                speed,
                eventIdList,
                push_notification = 1,
                email_notification = 1
            )
                .enqueue(object : Callback<Void> {
                    override fun onFailure(call: Call<Void>, t: Throwable) {
                        mAddCustomAlertResponse.value = Result.failure(
                            Throwable("Something went wrong try again"),
                            eventType.ordinal
                        )
                    }

                    override fun onResponse(call: Call<Void>, response: Response<Void>) {

                        if (response.isSuccessful)
                            mAddCustomAlertResponse.value = Result.success()
                        else {
                            mAddCustomAlertResponse.value = Result.failure(
                                Throwable("Something went wrong try again"),
                                eventType.ordinal
                            )
                        }

                    }
                })
        }
    }

    /**
     * Posts to mDeleteAlertResponse, which destroyGeofenceAndAlert also uses for its
     * geofence-deletion failure, so one stream reports both stages.
     */
    fun destroyAlert(alertId: Int) {

        viewModelScope.launch {

            mDeleteAlertResponse.value = Result.loading()
            //api call
            val client = NetworkingManager()
            client.deleteAlert(alertId).enqueue(object : Callback<SuccessResponse> {
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    mDeleteAlertResponse.value = Result.failure(
                        Throwable("Something went wrong try again"))
                }

                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.isSuccessful) {
                        mDeleteAlertResponse.value = Result.success()
                    } else {
                        mDeleteAlertResponse.value =
                            Result.failure(Throwable(response.message()))
                    }
                }

            })
        }
    }

    /**
     * Looks up the device's custom events by exact value string and creates each required event
     * that has no match. Example for IGNITION: if the on event exists with id 12 and the off event
     * is created with id 15, the result is [12, 15]. If creation returns 0, the check below fails
     * and [-1, -1] is returned.
     */
    private fun getEvent(eventType: CustomEventType): List<Int> {
        val client = NetworkingManager()
        // execute() is synchronous, so this must be called off the main thread, as addAlert does.
        val response = client.getCustomeEventByDevice(arrayListOf(mDeviceId)).execute()
        if (response.isSuccessful) {
            val rs = response.body()

            if (rs != null) {
                when (eventType) {
                    CustomEventType.IGNITION -> {
                        // Check if event exists
                        val eventIgnitionOnId =
                            rs.customEvent.items.firstOrNull { ce -> ce.value == "Vehículo encendido" }?.id ?: addCustomEvent(
                                "Vehículo encendido",
                                "ignition",
                                true
                            )
                        val eventIgnitionOffId =
                            rs.customEvent.items.firstOrNull { ce -> ce.value == "Vehículo Apagado" }?.id ?: addCustomEvent(
                                "Vehículo Apagado",
                                "ignition",
                                false
                            )

                        // 0 is addCustomEvent's failure value, so the pair is returned only when
                        // both ids were found or created.
                        if (eventIgnitionOnId != 0 && eventIgnitionOffId != 0)
                            return listOf(eventIgnitionOnId, eventIgnitionOffId)
                    }
                    CustomEventType.MOTION -> {
                        // Check if event exists
                        val eventMotionOnId =
                            rs.customEvent.items.firstOrNull { ce -> ce.value == "Atención Vibracion" }?.id ?: addCustomEvent(
                                "Atención Vibracion",
                                "motion",
                                true
                            )
                        val eventMotionOffId =
                            rs.customEvent.items.firstOrNull { ce -> ce.value == "Fin de Vibracion" }?.id ?: addCustomEvent(
                                "Fin de Vibracion",
                                "motion",
                                false
                            )

                        if (eventMotionOnId != 0 && eventMotionOffId != 0)
                            return listOf(eventMotionOnId, eventMotionOffId)
                    }
                    else -> {

                    }
                }
            }
        }

        // Reached on an unsuccessful or empty response, a failed creation, or OVER_SPEED; addAlert
        // tests for -1.
        return listOf(-1, -1)
    }

    /**
     * Blocking call that creates one custom event for mDeviceProtocol with the given message, tag
     * and on/off value. It returns the new id, or 0 when the request fails or the body has no
     * item.
     */
    private fun addCustomEvent(message: String, tag: String, value: Boolean): Int {
        val client: NetworkingManager = NetworkingManager()
        val resp = client.addCustomEvent(mDeviceProtocol, message, tag, 1, value, 0).execute()

        if (resp.isSuccessful) {
            val eventItem = resp.body()?.item

            eventItem?.let {
                return it.id
            }

            return 0
        }

        return 0
    }

    /**
     * Gives each alert kind the name and type strings that addAlert sends as the first and third
     * arguments of addCustomAlert.
     */
    interface EventTypeProperty {
        val alertsName: String
        val typeName: String
    }

    /**
     * IGNITION and MOTION share the type "custom", and addAlert resolves event ids only for those
     * two; OVER_SPEED uses its own type.
     */
    enum class CustomEventType : EventTypeProperty {
        IGNITION {
            override val alertsName: String
                get() = "Ignition"
            override val typeName: String
                get() = "custom"

        },
        MOTION {
            override val alertsName: String
                get() = "Motion"
            override val typeName: String
                get() = "custom"
        },
        OVER_SPEED {
            override val alertsName: String
                get() = "Overspeed"
            override val typeName: String
                get() = "overspeed"

        }
    }

    /**
     * Chains two requests: the geofence is created first, and its id is needed for the alert. If
     * creation fails or returns no id, a failure is posted to mAddAlertGeofenceResponse.
     */
    fun addGeofenceAndAlert(geofenceName: String) {

        viewModelScope.launch {
            val geoFenceResponse  = withContext(Dispatchers.Default){
               try { addGeofence(geofenceName) } catch (e: Exception) { null }
            }

            // A failed request or a missing id (mapped to 0) is treated as failure.
            val geofenceId = geoFenceResponse?.body()?.id ?: 0
            if (geofenceId != 0) {
                addGeofenceAlert(geofenceId)
            } else {
                mAddAlertGeofenceResponse.value = Result.failure(Throwable("Something went wrong try again"))
            }
        }
    }

    /**
     * Blocking call that sends a circle centred on mPosition with radius mRadius. It returns the
     * raw response so addGeofenceAndAlert can read the new id from its body.
     */
    private fun addGeofence(geofenceName: String): Response<SuccessResponse> {
        val client: NetworkingManager = NetworkingManager()
        return client.addGeofence(
                name = geofenceName,
                type = GEOFENCE_TYPE_CIRCLE,
                coordinates = mPosition.toJSON(),
                radius = mRadius.toString(),
                color = "#363e3e"
            ).execute()
    }

    /**
     * The geofence is deleted before its alert, and the alert is deleted only if the geofence
     * deletion succeeded. A failed geofence deletion posts a failure to mDeleteAlertResponse.
     */
    fun destroyGeofenceAndAlert(alertId: Int,geofenceId: Int){
        viewModelScope.launch {

            // deleteGeofence blocks, so it runs on Dispatchers.Default; an exception becomes null,
            // which the check below treats as failure.
            val response = withContext(Dispatchers.Default){
                try { deleteGeofence(geofenceId) } catch (e: Exception) { null }
            }
            if (response?.isSuccessful == true){
                // destroyAlert launches its own coroutine and posts loading only at this point,
                // after the geofence is gone.
                destroyAlert(alertId)
            } else {
                mDeleteAlertResponse.value = Result.failure(Throwable("Something went wrong try again"))
            }
        }

    }

    /**
     * Blocking delete that returns the raw response so the caller can test isSuccessful.
     */
    private fun deleteGeofence(geofenceId: Int): Response<SuccessResponse> {
        val client = NetworkingManager()
        return client.deleteGeofence(geofenceId).execute()
    }

    /**
     * Second stage of addGeofenceAndAlert: it links the new geofence to an alert for mDeviceId
     * only, named by getGeofenceAlertName. Loading is posted here, after the geofence already
     * exists.
     */
    private fun addGeofenceAlert(geofenceId: Int){

        viewModelScope.launch {

            val name = getGeofenceAlertName(mDeviceId)
            val devices = listOf(mDeviceId)
            val geofences = listOf(geofenceId)

            mAddAlertGeofenceResponse.value = Result.loading()


            val client = NetworkingManager()

            client.addGefenceAlert(
             name,
             mGeofenceType,
             devices,
             geofences,
             0,
             0,
             1,
             1,
             0, "alarmArm")
                .enqueue(object : Callback<Void> {
                    override fun onFailure(call: Call<Void>, t: Throwable) {
                        mAddAlertGeofenceResponse.value = Result.failure(
                            Throwable("Something went wrong try again"))
                    }

                    override fun onResponse(call: Call<Void>, response: Response<Void>) {

                        if (response.isSuccessful)
                            mAddAlertGeofenceResponse.value = Result.success()
                        else {
                            mAddAlertGeofenceResponse.value = Result.failure(
                                Throwable(response.message())
                            )
                        }

                    }
                })
        }
    }



}
