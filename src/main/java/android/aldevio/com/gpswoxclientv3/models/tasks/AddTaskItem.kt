package android.aldevio.com.gpswoxclientv3.models.tasks

import com.google.gson.annotations.SerializedName

/**
 * Every field, coordinates and times included, is sent as a String. Each SerializedName matches
 * its property name, so renaming a property does not change the JSON key. All fields are non-null
 * and start empty.
 */
data class AddTaskItem(
    @SerializedName("device_id")
    var device_id: String = "",
    @SerializedName("title")
    var title: String = "",
    @SerializedName("comment")
    var comment: String = "",
    @SerializedName("priority")
    var priority: String = "",
    @SerializedName("invoice_number")
    var invoice_number: String = "",
    @SerializedName("pickup_address")
    var pickup_address: String = "",
    @SerializedName("pickup_address_lat")
    var pickup_address_lat: String = "",
    @SerializedName("pickup_address_lng")
    var pickup_address_lng: String = "",
    @SerializedName("pickup_time_from")
    var pickup_time_from: String = "",
    @SerializedName("pickup_time_to")
    var pickup_time_to: String = "",
    @SerializedName("delivery_address")
    var delivery_address: String = "",
    @SerializedName("delivery_address_lat")
    var delivery_address_lat: String = "",
    @SerializedName("delivery_address_lng")
    var delivery_address_lng: String = "",
    @SerializedName("delivery_time_from")
    var delivery_time_from: String = "",
    @SerializedName("delivery_time_to")
    var delivery_time_to: String = "",
    @SerializedName("status")
    var status: String = ""
)
