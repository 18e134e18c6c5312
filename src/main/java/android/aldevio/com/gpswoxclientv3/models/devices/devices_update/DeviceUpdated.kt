/*
 * Holds one tracked device's state as read from a JSON object: map position and motion,
 * timestamps, icon styling, driver, unit labels, engine fields and nested device data. Gson fills
 * each property from the JSON key named in its SerializedName annotation, and the nested types are
 * reused from the devices package. Several values such as sensors, services and tail arrive as raw
 * strings and are not parsed further here. As a data class, it gives equality, hashing and copy
 * over all listed fields.
 */
package android.aldevio.com.gpswoxclientv3.models.devices.devices_update

import android.aldevio.com.gpswoxclientv3.models.devices.DeviceData
import android.aldevio.com.gpswoxclientv3.models.devices.Driver
import android.aldevio.com.gpswoxclientv3.models.devices.Device.Icon
import android.aldevio.com.gpswoxclientv3.models.devices.IconColors
import com.google.gson.annotations.SerializedName

/**
 * Numeric fields default to zero, and every other field is nullable with no default. Because some
 * parameters lack defaults, Kotlin generates no no-argument constructor. Gson then creates the
 * object without running a constructor, so a missing numeric key stays at the JVM zero and a
 * missing string or object key stays null.
 */
data class DeviceUpdated(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("alarm")
        val alarm: Int = 0,
        @SerializedName("name")
        val name: String?,
        @SerializedName("online")
        val online: String?,
        @SerializedName("time")
        val time: String?,
        @SerializedName("timestamp")
        val timestamp: Int = 0,
        @SerializedName("acktimestamp")
        val acktimestamp: Int = 0,
        @SerializedName("lat")
        val lat: Double = 0.0,
        @SerializedName("lng")
        val lng: Double = 0.0,
        @SerializedName("course")
        val course: Int = 0,
        @SerializedName("speed")
        val speed: Int = 0,
        @SerializedName("altitude")
        val altitude: Int = 0,
        @SerializedName("icon_type")
        val icon_type: String?,
        @SerializedName("icon_color")
        val icon_color: String?,
        @SerializedName("icon_colors")
        val icon_colors: IconColors?,
        @SerializedName("icon")
        val icon: Icon?,
        @SerializedName("power")
        val power: String?,
        @SerializedName("address")
        val address: String?,
        @SerializedName("protocol")
        val protocol: String?,
        @SerializedName("driver")
        val driver: String?,
        @SerializedName("driver_data")
        val driver_data: Driver?,
        @SerializedName("sensors")
        val sensors: String?,
        @SerializedName("services")
        val services: String?,
        @SerializedName("tail")
        val tail: String?,
        @SerializedName("distance_unit_hour")
        val distance_unit_hour: String?,
        @SerializedName("unit_of_distance")
        val unit_of_distance: String?,
        @SerializedName("unit_of_altitude")
        val unit_of_altitude: String?,
        @SerializedName("unit_of_capacity")
        val unit_of_capacity: String?,
        @SerializedName("stop_duration")
        val stop_duration: String?,
        @SerializedName("moved_timestamp")
        val moved_timestamp: Int = 0,
        @SerializedName("engine_status")
        val engine_status: String?,
        @SerializedName("detect_engine")
        val detect_engine: String?,
        @SerializedName("engine_hours")
        val engine_hours: String?,
        @SerializedName("total_distance")
        val total_distance: Double = 0.0,
        @SerializedName("device_data")
        val device_data: DeviceData?
)
