package android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands

import com.google.gson.annotations.SerializedName

/**
 * One command a device accepts (get_device_commands); type is sent with send_gprs_command, and
 * each attribute becomes one input field whose value is sent under its name.
 */
data class DeviceCommandsResponse(
    @SerializedName("type") val type: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("attributes") val attributes: List<Attribute>? = null
)

/**
 * Defaults apply when a key is absent. An explicit JSON null still reaches non-null fields, since
 * Gson sets them by reflection.
 */
data class Attribute(
    @SerializedName("name") val name: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("default") val default: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("options") val options: List<Option> = listOf()
)

/**
 * One selectable choice within an attribute's options.
 */
data class Option(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String = ""
)
