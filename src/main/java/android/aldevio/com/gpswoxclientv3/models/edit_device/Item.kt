/*
 * Holds one device record parsed from JSON by Gson, with each property bound by @SerializedName to
 * its snake_case key, so a Kotlin property can be renamed without changing the wire format. Gson
 * builds the nested Forward, IconColors, Traccar and UserX list in the same pass. The class has no
 * hand-written methods.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

/**
 * Most values are typed String, even numeric ones such as fuel_price or tail_length. Gson's String
 * reader accepts a JSON number or boolean and keeps its text, so 1.5 arrives as "1.5" and callers
 * must parse it themselves. The Any properties take whatever JSON type arrives: a number becomes
 * Double, an object becomes a LinkedTreeMap, and null stays null. Gson sets fields by reflection
 * rather than through this constructor, so a key absent from the JSON leaves its property null
 * despite the non-null type.
 */
data class Item(
    @SerializedName("active")
    val active: String,
    @SerializedName("additional_notes")
    val additionalNotes: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("current_driver_id")
    val currentDriverId: Any,
    @SerializedName("currents")
    val currents: Any,
    @SerializedName("deleted")
    val deleted: String,
    @SerializedName("detect_engine")
    val detectEngine: String,
    @SerializedName("device_model")
    val deviceModel: String,
    @SerializedName("engine_hours")
    val engineHours: String,
    @SerializedName("expiration_date")
    val expirationDate: Any,
    @SerializedName("forward")
    val forward: Forward,
    @SerializedName("fuel_measurement_id")
    val fuelMeasurementId: String,
    @SerializedName("fuel_per_km")
    val fuelPerKm: String,
    @SerializedName("fuel_price")
    val fuelPrice: String,
    @SerializedName("fuel_quantity")
    val fuelQuantity: String,
    @SerializedName("gprs_templates_only")
    val gprsTemplatesOnly: String,
    @SerializedName("icon_colors")
    val iconColors: IconColors,
    @SerializedName("icon_id")
    val iconId: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("imei")
    val imei: String,
    @SerializedName("installation_date")
    val installationDate: String,
    @SerializedName("min_fuel_fillings")
    val minFuelFillings: String,
    @SerializedName("min_fuel_thefts")
    val minFuelThefts: String,
    @SerializedName("min_moving_speed")
    val minMovingSpeed: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("object_owner")
    val objectOwner: String,
    @SerializedName("parameters")
    val parameters: String,
    @SerializedName("plate_number")
    val plateNumber: String,
    @SerializedName("registration_number")
    val registrationNumber: String,
    @SerializedName("sim_activation_date")
    val simActivationDate: String,
    @SerializedName("sim_expiration_date")
    val simExpirationDate: String,
    @SerializedName("sim_number")
    val simNumber: String,
    @SerializedName("snap_to_road")
    val snapToRoad: String,
    @SerializedName("stop_duration")
    val stopDuration: String,
    @SerializedName("tail_color")
    val tailColor: String,
    @SerializedName("tail_length")
    val tailLength: String,
    @SerializedName("timezone_id")
    val timezoneId: Any,
    @SerializedName("traccar")
    val traccar: Traccar,
    @SerializedName("traccar_device_id")
    val traccarDeviceId: String,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("user_id")
    val userId: Any,
    @SerializedName("users")
    val users: List<UserX>,
    @SerializedName("valid_by_avg_speed")
    val validByAvgSpeed: String,
    @SerializedName("vin")
    val vin: String
)
