/*
 * Holds one device record from a history response, as Gson reads it from JSON and maps each key
 * named in @SerializedName onto a Kotlin property. Most fields are typed String, even ones whose
 * keys suggest flags, counts, prices or dates, so callers must parse them before doing arithmetic
 * or comparisons. Fields typed Any? take whatever JSON value arrives, which for Gson means a
 * String, Double, Boolean, list, map or null. The icon_colors and traccar keys are read into
 * nested IconColors and Traccar objects.
 */
package android.aldevio.com.gpswoxclientv3.models.history

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties by reflection rather than through Kotlin's null checks, so a key
 * missing from the JSON can leave a non-null property null at runtime. Elements of sensors are
 * untyped, so JSON objects inside it arrive as Gson's generic map type. The data class equality
 * and copy cover every property listed here.
 */
data class Device(
    @SerializedName("id")
    val id: String,
    @SerializedName("user_id")
    val userId: Any?,
    @SerializedName("current_driver_id")
    val currentDriverId: Any?,
    @SerializedName("timezone_id")
    val timezoneId: Any?,
    @SerializedName("traccar_device_id")
    val traccarDeviceId: String,
    @SerializedName("icon_id")
    val iconId: String,
    @SerializedName("icon_colors")
    val iconColors: IconColors,
    @SerializedName("active")
    val active: String,
    @SerializedName("deleted")
    val deleted: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("imei")
    val imei: String,
    @SerializedName("fuel_measurement_id")
    val fuelMeasurementId: String,
    @SerializedName("fuel_quantity")
    val fuelQuantity: String,
    @SerializedName("fuel_price")
    val fuelPrice: String,
    @SerializedName("fuel_per_km")
    val fuelPerKm: String,
    @SerializedName("sim_number")
    val simNumber: String,
    @SerializedName("device_model")
    val deviceModel: String,
    @SerializedName("plate_number")
    val plateNumber: String,
    @SerializedName("vin")
    val vin: String,
    @SerializedName("registration_number")
    val registrationNumber: String,
    @SerializedName("object_owner")
    val objectOwner: String,
    @SerializedName("additional_notes")
    val additionalNotes: String,
    @SerializedName("expiration_date")
    val expirationDate: Any?,
    @SerializedName("sim_expiration_date")
    val simExpirationDate: String,
    @SerializedName("sim_activation_date")
    val simActivationDate: String,
    @SerializedName("installation_date")
    val installationDate: String,
    @SerializedName("tail_color")
    val tailColor: String,
    @SerializedName("tail_length")
    val tailLength: String,
    @SerializedName("engine_hours")
    val engineHours: String,
    @SerializedName("detect_engine")
    val detectEngine: String,
    @SerializedName("min_moving_speed")
    val minMovingSpeed: String,
    @SerializedName("min_fuel_fillings")
    val minFuelFillings: String,
    @SerializedName("min_fuel_thefts")
    val minFuelThefts: String,
    @SerializedName("snap_to_road")
    val snapToRoad: String,
    @SerializedName("gprs_templates_only")
    val gprsTemplatesOnly: String,
    @SerializedName("valid_by_avg_speed")
    val validByAvgSpeed: String,
    @SerializedName("parameters")
    val parameters: String,
    @SerializedName("currents")
    val currents: Any?,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("forward")
    val forward: Any?,
    @SerializedName("stop_duration")
    val stopDuration: String,
    @SerializedName("sensors")
    val sensors: List<Any>,
    @SerializedName("traccar")
    val traccar: Traccar
)
