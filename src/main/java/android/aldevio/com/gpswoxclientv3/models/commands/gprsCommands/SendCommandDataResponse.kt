/*
 * Gson target for a command-sending response, bundling SMS and GPRS device lists, their templates,
 * commands, units, number indexes, actions, schedules and an integer status.
 */
package android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and fields absent from the
 * JSON keep these defaults; deviceId and commandSchedules are typed Any, so Gson fills them with
 * whatever generic shape arrives, and List<Unit> resolves to this package's Unit, not kotlin.Unit.
 */
data class SendCommandDataResponse(
    @SerializedName("devices_sms")
    val devicesSms: List<DevicesSm> = listOf(),
    @SerializedName("devices_gprs")
    val devicesGprs: List<DevicesGpr> = listOf(),
    @SerializedName("sms_templates")
    val smsTemplates: List<SmsTemplate> = listOf(),
    @SerializedName("gprs_templates")
    val gprsTemplates: List<GprsTemplate> = listOf(),
    @SerializedName("commands")
    val commands: List<Command> = listOf(),
    @SerializedName("units")
    val units: List<Unit> = listOf(),
    @SerializedName("number_index")
    val numberIndex: List<NumberIndex> = listOf(),
    @SerializedName("actions")
    val actions: List<Action> = listOf(),
    @SerializedName("device_id")
    val deviceId: Any? = Any(),
    @SerializedName("command_schedules")
    val commandSchedules: List<Any> = listOf(),
    @SerializedName("status")
    val status: Int = 0
)
