/*
 * DeviceCreationModel is a mutable form holding the values for a new device. It is prefilled with
 * default icons, colours, thresholds and ids that callers overwrite. toString prints the fields as
 * pipe-delimited entries.
 */
package android.aldevio.com.gpswoxclientv3.models.devices

class DeviceCreationModel {
    var name: String = ""
    var imei: String = ""
    var expiration_date: String = ""
    var icon_id: Int = 0
    /**
     * The fuel and speed thresholds start at 1, while fuel_quantity and fuel_price are kept as the
     * text "0" rather than numbers.
     */
    var fuel_measurement_id: Int = 1
    var tail_length: Int = 0
    var tail_color: String = "#63f542"
    var min_moving_speed: Int = 1
    var min_fuel_fillings: Int = 1
    var min_fuel_thefts: Int = 1
    var fuel_quantity: String = "0"
    var fuel_price: String = "0"
    var group_id: Int = 0
    var device_icons_type: String = "arrow"
    var timezone_id: Int = 0
    var icon_moving: String = "green"
    var icon_stopped: String = "yellow"
    var icon_offline: String = "red"
    var icon_engine: String = "yellow"
    var sim_number: String = ""
    var vin: String = ""
    var device_model: String = ""
    var plate_number: String = ""
    var registration_number: String = ""
    var object_owner: String = ""
    var additional_notes: String = ""

    /**
     * Each field renders as "|key value|". For example, with the defaults it prints "|icon_id 0|"
     * and "|tail_color #63f542|".
     */
    override fun toString(): String {
        return " |name $name|  |imei $imei| |name $name| |expiration_date $expiration_date| |icon_id $icon_id| |fuel_measurement_id $fuel_measurement_id| |tail_length $tail_length| |tail_color $tail_color| |min_moving_speed $min_moving_speed| |min_fuel_fillings $min_fuel_fillings| |min_fuel_thefts $min_fuel_thefts| |fuel_quantity $fuel_quantity| |fuel_price $fuel_price| |group_id $group_id| |device_icons_type $device_icons_type| |timezone_id $timezone_id| |icon_moving $icon_moving| |icon_stopped $icon_stopped| |icon_offline $icon_offline| |icon_engine $icon_engine|  |sim_number $sim_number| |vin $vin|  |device_model $device_model|  |plate_number $plate_number|  |registration_number $registration_number|  |object_owner $object_owner| |additional_notes $additional_notes|"
    }

}
