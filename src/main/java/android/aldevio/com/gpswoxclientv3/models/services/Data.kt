/*
 * Holds one service record as Gson maps it from JSON, with each property bound to the snake_case
 * key named in its SerializedName annotation rather than to the Kotlin property name.
 */
package android.aldevio.com.gpswoxclientv3.models.services

import com.google.gson.annotations.SerializedName

/**
 * Only expiresDate and remindDate are declared nullable, so they are the fields where the JSON may
 * carry null. No parameter has a default, so Gson cannot call a no-argument constructor here.
 */
data class Data(
    @SerializedName("id")
    val id: Int,
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("device_id")
    val deviceId: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("expiration_by")
    val expirationBy: String,
    @SerializedName("interval")
    val interval: Int,
    @SerializedName("last_service")
    val lastService: String,
    @SerializedName("trigger_event_left")
    val triggerEventLeft: Int,
    @SerializedName("renew_after_expiration")
    val renewAfterExpiration: Boolean,
    @SerializedName("expires")
    val expires: String,
    @SerializedName("expires_date")
    val expiresDate: String?,
    @SerializedName("remind")
    val remind: Int,
    @SerializedName("remind_date")
    val remindDate: String?,
    @SerializedName("event_sent")
    val eventSent: Boolean,
    @SerializedName("expired")
    val expired: Boolean,
    @SerializedName("email")
    val email: String,
    @SerializedName("mobile_phone")
    val mobilePhone: String,
    @SerializedName("description")
    val description: String
)
