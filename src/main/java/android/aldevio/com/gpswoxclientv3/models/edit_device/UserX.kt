/*
 * Holds one user record that Gson builds from JSON, pairing each property with its snake_case key
 * through @SerializedName so the Kotlin names can differ from the wire names. Nested objects are
 * read into their own model types, and there are no methods or shared state.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

/**
 * Gson sets these properties by reflection, so a key missing from the JSON leaves its property
 * null despite the non-null Kotlin type. The Any-typed properties take whatever JSON value
 * arrives, for example null, a String, a Double for any number or a map for an object.
 */
data class UserX(
    @SerializedName("active")
    val active: Int,
    @SerializedName("api_hash_expire")
    val apiHashExpire: Any,
    @SerializedName("available_maps")
    val availableMaps: AvailableMaps,
    @SerializedName("billing_plan_id")
    val billingPlanId: Any,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("devices_limit")
    val devicesLimit: Any,
    @SerializedName("email")
    val email: String,
    @SerializedName("group_id")
    val groupId: Int,
    @SerializedName("id")
    val id: Int,
    @SerializedName("lang")
    val lang: String,
    @SerializedName("loged_at")
    val logedAt: String,
    @SerializedName("manager_id")
    val managerId: Any,
    @SerializedName("map_controls")
    val mapControls: MapControls,
    @SerializedName("map_id")
    val mapId: Int,
    @SerializedName("open_device_groups")
    val openDeviceGroups: String,
    @SerializedName("open_geofence_groups")
    val openGeofenceGroups: String,
    @SerializedName("pivot")
    val pivot: Pivot,
    @SerializedName("settings")
    val settings: Settings,
    @SerializedName("sms_gateway")
    val smsGateway: String,
    @SerializedName("sms_gateway_app_date")
    val smsGatewayAppDate: String,
    @SerializedName("sms_gateway_params")
    val smsGatewayParams: Boolean,
    @SerializedName("sms_gateway_url")
    val smsGatewayUrl: String,
    @SerializedName("subscription_expiration")
    val subscriptionExpiration: String,
    @SerializedName("timezone_id")
    val timezoneId: Int,
    @SerializedName("top_toolbar_open")
    val topToolbarOpen: String,
    @SerializedName("unit_of_altitude")
    val unitOfAltitude: String,
    @SerializedName("unit_of_capacity")
    val unitOfCapacity: String,
    @SerializedName("unit_of_distance")
    val unitOfDistance: String,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("week_start_day")
    val weekStartDay: String
)
