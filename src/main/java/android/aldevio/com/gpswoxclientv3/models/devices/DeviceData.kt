/*
 * Mutable holder whose snake_case property names match the server's keys one for one. Every field
 * is nullable, so a key the server leaves out stays null.
 */
package android.aldevio.com.gpswoxclientv3.models.devices

import android.aldevio.com.gpswoxclientv3.models.edit_device.Traccar

/** The device's own settings, as the server sends them in a device's "device_data". */
class DeviceData {
    var id: Int? = null
    var active: Int? = null
    var imei: String? = null
    var icon_id: Int? = null
    var icon_type: String? = null
    /**
     * Parsed from a nested object holding path, width and height, any of which may be missing and
     * stay null.
     */
    var icon: Icon? = null
    var tail_color: String? = null
    var tail_length: Int? = null
    var min_moving_speed: Int? = null
    var min_fuel_fillings: Int? = null
    var min_fuel_thefts: Int? = null
    var fuel_quantity: String? = null
    var fuel_price: String? = null
    var fuel_measurement_id: Int? = null
    var group_id: Int? = null
    var timezone_id: Int? = null
    var expiration_date: String? = null
    var registration_number: String? = null
    var plate_number: String? = null
    var vin: String? = null
    var device_model: String? = null
    var sim_number: String? = null
    var object_owner: String? = null
    /**
     * Nested Traccar settings of the device, null when absent.
     */
    var traccar: Traccar? = null

    class Icon {
        var path: String? = null
        var width: Int? = null
        var height: Int? = null
    }
}
