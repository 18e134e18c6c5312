/*
 * Fetches map data (geofences, devices, device edit details, latest device positions and user
 * points of interest) from the remote API and hands each result to MainScreenRepository. Each
 * method enqueues an asynchronous Retrofit call obtained from NetworkingManager, so results arrive
 * later in the callbacks and the methods return at once. Successful bodies go to repository
 * setters. Transport failures either fall back to the database (geofences, devices), set an error
 * message, or are ignored (latest updates). Latest updates are converted into Device objects, with
 * their JSON-string sensors, services and tail parsed by Gson, before being passed on as one
 * batch.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.repositorys.Remote

import android.app.Application
import android.aldevio.com.gpswoxclientv3.mainScreen.repositorys.MainScreenRepository
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.devices.Sensor
import android.aldevio.com.gpswoxclientv3.models.devices.Service
import android.aldevio.com.gpswoxclientv3.models.devices.TailItem
import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.aldevio.com.gpswoxclientv3.models.devices.UpdateDevicesResponse
import android.aldevio.com.gpswoxclientv3.models.devices.devices_update.DeviceUpdated
import android.aldevio.com.gpswoxclientv3.models.edit_device.EditDeviceResponse
import android.aldevio.com.gpswoxclientv3.models.geofences.GeofencesGetResult
import android.aldevio.com.gpswoxclientv3.models.poi.userPois.UserPoisResponse
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alvifen.GPScontrolTAC.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the Application only to read string resources for error messages, and the repository that
 * receives every result, fallback and error.
 */
class RemoteMapActivityData
constructor(
    val app: Application,
    val mainScreenRepository: MainScreenRepository
) {

     // A network failure loads geofences from the database instead. A successful response with a
     // missing body or missing geofences, or an HTTP error status, only sets an error message. The
     // HTTP error message embeds the error body object's string form.
     fun getGeofences() {
        NetworkingManager.invoke().getGeofences()
            .enqueue(object : Callback<GeofencesGetResult> {
                override fun onFailure(call: Call<GeofencesGetResult>, t: Throwable) {
                    mainScreenRepository.fetchGeofencesFromDatabase()
                }

                override fun onResponse(
                    call: Call<GeofencesGetResult>,
                    response: Response<GeofencesGetResult>
                ) {
                    if (response.isSuccessful) {
                        val geofencesItems = response.body()?.items
                        // The safe call on the body lets this one check cover a null body, null
                        // items and null geofences alike.
                        if (geofencesItems?.geofences != null) {
                            mainScreenRepository.setGeofencesResult(geofencesItems.geofences)
                        } else {
                            mainScreenRepository.setErrorMessage("Error while getting geofences (remote) was null")
                        }
                    } else {
                        mainScreenRepository.setErrorMessage("Error: ${response.errorBody()}")
                    }
                }
            })
    }

     // Follows the same pattern as getGeofences: a transport failure falls back to
     // fetchDevicesFromDatabase, a null body or HTTP error sets an error message, and a list is
     // passed on unchanged, even when it is empty.
     fun getDevices() {
        NetworkingManager.invoke().getDevices()
            .enqueue(object : Callback<List<DevicesCallResult>> {
                override fun onFailure(call: Call<List<DevicesCallResult>>, t: Throwable) {
                    mainScreenRepository.fetchDevicesFromDatabase()
                }

                override fun onResponse(
                    call: Call<List<DevicesCallResult>>,
                    response: Response<List<DevicesCallResult>>
                ) {
                    if (response.isSuccessful) {
                        val devicesResult = response.body()
                        if (devicesResult != null) {
                            mainScreenRepository.setDevicesResult(devicesResult)
                        } else {
                            mainScreenRepository.setErrorMessage("Error while getting devices (remote) was null")
                        }
                    } else {
                        mainScreenRepository.setErrorMessage("Error: ${response.errorBody()}")
                    }
                }
            })
    }

     // A transport failure reports the throwable's localized message. An HTTP error is decoded by
     // NetworkingHelper.handleErrorBody, or replaced by the generic errorHappened string when
     // there is no error body.
     fun fetchDevicesEditInfo(deviceId: Int) {
        NetworkingManager.invoke().editCreateDeviceData(deviceId)
            .enqueue(object : Callback<EditDeviceResponse> {
                override fun onFailure(call: Call<EditDeviceResponse>, t: Throwable) {
                    mainScreenRepository.setErrorMessage(t.localizedMessage)
                }

                override fun onResponse(
                    call: Call<EditDeviceResponse>,
                    response: Response<EditDeviceResponse>
                ) {
                    if (response.isSuccessful) {
                        val result = response.body()
                        // A successful response with a null body is dropped silently, so no result
                        // and no error reach the repository.
                        result?.let {
                            mainScreenRepository.saveEditDeviceResult(result)
                        }
                    } else {
                        if (response.errorBody() != null) {
                            mainScreenRepository.setErrorMessage(
                                NetworkingHelper.handleErrorBody(
                                    response.errorBody()!!
                                )
                            )
                        } else {
                            mainScreenRepository.setErrorMessage(app.getString(R.string.errorHappened))
                        }
                    }
                }
            })
    }


      // Only a successful response with a non-null body and a non-empty items list reaches
      // convertToDevices. Transport failures, HTTP errors and empty updates leave the repository
      // untouched, so the map keeps its current markers.
      fun updateDevicesRequest() {
        NetworkingManager.invoke().getDevicesLatest()
            .enqueue(object : Callback<UpdateDevicesResponse> {
                override fun onFailure(call: Call<UpdateDevicesResponse>, t: Throwable) {}

                override fun onResponse(
                    call: Call<UpdateDevicesResponse>,
                    response: Response<UpdateDevicesResponse>
                ) {
                    if (response.isSuccessful && response.body() != null) {
                        val result = response.body()
                        result?.items?.let {
                            if (it.isNotEmpty()) convertToDevices(it)
                        }
                    } else {
                        response.errorBody()
                    }
                }
            })
    }

      // Builds one Device per DeviceUpdated, in input order, by copying fields and parsing the
      // three JSON-string fields into lists. The whole batch is then sent to onDevicesUpdated in a
      // single call.
      fun convertToDevices(updatedDevices: List<DeviceUpdated>) {
        val convertedDevices = mutableListOf<Device>()
        updatedDevices.forEach { updatedDevice ->
            val sensorsType = object : TypeToken<ArrayList<Sensor>?>() {}.type
            val servicesType = object : TypeToken<ArrayList<Service>?>() {}.type
            val tailType = object : TypeToken<ArrayList<TailItem>?>() {}.type
            val device = Device()
            device.address = updatedDevice.address
            device.altitude = updatedDevice.altitude
            // Course is stored as its string form because Device keeps it as text.
            device.course = updatedDevice.course.toString() + ""
            device.device_data = updatedDevice.device_data
            device.distance_unit_hour = updatedDevice.distance_unit_hour
            device.driver_data = updatedDevice.driver_data
            device.engine_status = updatedDevice.engine_status;
            device.icon_color = updatedDevice.icon_color
            device.icon_colors = updatedDevice.icon_colors
            device.id = updatedDevice.id
            device.lat = updatedDevice.lat
            device.lng = updatedDevice.lng
            device.name = updatedDevice.name
            device.online = updatedDevice.online
            device.power = updatedDevice.power
            device.protocol = updatedDevice.protocol
            // Parsing is skipped for null, empty and whitespace-only strings. In that case the
            // device keeps whatever sensors a fresh Device() starts with.
            if (updatedDevice.sensors != null && updatedDevice.sensors != ""
                    && !updatedDevice.sensors?.isBlank()!!) {
                val sensorsList = Gson()
                        .fromJson<ArrayList<Sensor>?>(
                                updatedDevice.sensors, sensorsType
                        )
                // Gson can return null, for example when the string is the JSON literal null. In
                // that case the default sensors are kept.
                sensorsList?.let {
                    device.sensors = it
                }
            }
            // Services use the same guard as sensors: null, empty or blank text is skipped, and a
            // null parse result keeps the default.
            if (updatedDevice.services != null && updatedDevice.services != "" && !updatedDevice.services?.isBlank()!!) {
                val servicesList = Gson()
                        .fromJson<ArrayList<Service>?>(
                                updatedDevice.services, servicesType
                        )
                servicesList?.let {
                    device.services = it
                }
            }
            // Tail is handled like sensors and services, but with an extra step after a successful
            // parse.
            if (updatedDevice.tail != null && updatedDevice.tail != "" && !updatedDevice.tail?.isBlank()!!) {
                val tailList = Gson()
                        .fromJson<ArrayList<TailItem>?>(
                                updatedDevice.tail, tailType
                        )
                // After the parsed history, one more point is appended at the device's current
                // lat/lng, converted to strings. This makes the drawn tail end at the live
                // position. For example, a three-point tail becomes four points, the last being
                // the current location. No point is appended when the tail text was skipped or
                // parsed to null.
                tailList?.let {
                    device.tail = it
                    val tailItem = TailItem()
                    tailItem.lat = "" + device.lat
                    tailItem.lng = "" + device.lng
                    device.tail.add(tailItem)
                }
            }


            device.speed = updatedDevice.speed;
            device.stop_duration = updatedDevice.stop_duration;
            device.time = updatedDevice.time;
            // The update's timestamp is converted with toLong to fit Device's Long field.
            device.timestamp = updatedDevice.timestamp.toLong()
            device.unit_of_altitude = updatedDevice.unit_of_altitude

            device.unit_of_capacity = updatedDevice.unit_of_capacity
            device.unit_of_distance = updatedDevice.unit_of_distance

            convertedDevices.add(device)
        }
        // Only an empty input list produces no devices, because every input element adds exactly
        // one Device. In that case no update is sent.
        if (convertedDevices.size > 0) {
            /**
             * update markers on map
             */
            mainScreenRepository.onDevicesUpdated(convertedDevices)
        }

    }

     // A transport failure reports the throwable's localized message, or the generic errorHappened
     // string when that message is null. HTTP errors are handled as in fetchDevicesEditInfo.
     fun fetchUserPois() {
        NetworkingManager.invoke().getUserPois()
            .enqueue(object : Callback<UserPoisResponse> {
                override fun onFailure(call: Call<UserPoisResponse>, t: Throwable) {
                    mainScreenRepository.setErrorMessage(
                        t.localizedMessage ?: app.getString(
                            R.string.errorHappened
                        )
                    )
                }

                override fun onResponse(
                    call: Call<UserPoisResponse>,
                    response: Response<UserPoisResponse>
                ) {
                    if (response.isSuccessful && response.body() != null) {
                        val result = response.body()

                        result?.let {
                            // An empty mapIcons list produces no call, so prepareUserPoisList is
                            // never asked to handle zero points.
                            if (result.items.mapIcons.isNotEmpty()) {
                                mainScreenRepository.prepareUserPoisList(result.items.mapIcons)
                            }
                        }
                    } else {
                        if (response.errorBody() != null) {
                            mainScreenRepository.setErrorMessage(
                                NetworkingHelper.handleErrorBody(
                                    response.errorBody()!!
                                )
                            )
                        } else {
                            mainScreenRepository.setErrorMessage(app.getString(R.string.errorHappened))
                        }
                    }

                }
            })
    }
}
