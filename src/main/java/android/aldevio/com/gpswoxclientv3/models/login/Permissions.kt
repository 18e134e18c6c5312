/*
 * Holds the per-feature permission groups of a login response as one Gson-mapped object, one typed
 * property per JSON key. Each property defaults to a newly built instance of its own type, so a
 * payload that omits a group still yields a full object. Nothing here computes or checks anything:
 * callers read the groups after Gson has filled them.
 */
package android.aldevio.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor,
 * which Gson can use, so the defaults stay in place for keys the JSON lacks. Dotted names such as
 * "device.imei" are matched as whole, literal keys of this object, not as a path into a nested
 * "device" object. Gson writes fields through reflection, so an explicit JSON null can leave a
 * property null despite its non-null Kotlin type.
 */
data class Permissions(@SerializedName("devices") val devices: Devices = Devices(),
                       @SerializedName("alerts") val alerts: Alerts = Alerts(),
                       @SerializedName("geofences") val geofences: Geofences = Geofences(),
                       @SerializedName("routes") val routes: Routes = Routes(),
                       @SerializedName("poi") val poi: Poi = Poi(),
                       @SerializedName("reports") val reports: Reports = Reports(),
                       @SerializedName("sms_gateway") val smsGateway: SmsGateway = SmsGateway(),
                       @SerializedName("send_command") val sendCommand: SendCommand = SendCommand(),
                       @SerializedName("history") val history: History = History(),
                       @SerializedName("maintenance") val maintenance: Maintenance = Maintenance(),
                       @SerializedName("camera") val camera: Camera = Camera(),
                       @SerializedName("device_camera") val deviceCamera: DeviceCamera = DeviceCamera(),
                       @SerializedName("tasks") val tasks: Tasks = Tasks(),
                       @SerializedName("chat") val chat: Chat = Chat(),
                       @SerializedName("device.imei") val deviceimei: Deviceimei = Deviceimei(),
                       @SerializedName("device.sim_number") val devicesimNumber: DevicesimNumber = DevicesimNumber(),
                       @SerializedName("device.forward") val deviceforward: Deviceforward = Deviceforward(),
                       @SerializedName("device.protocol") val deviceprotocol: Deviceprotocol = Deviceprotocol(),
                       @SerializedName("device.activation_date") val deviceactivationDate: DeviceactivationDate = DeviceactivationDate(),
                       @SerializedName("device.expiration_date") val deviceexpirationDate: DeviceexpirationDate = DeviceexpirationDate(),
                       @SerializedName("device.sim_activation_date") val devicesimActivationDate: DevicesimActivationDate = DevicesimActivationDate(),
                       @SerializedName("device.sim_expiration_date") val devicesimExpirationDate: DevicesimExpirationDate = DevicesimExpirationDate(),
                       @SerializedName("sharing") val sharing: Sharing = Sharing(),
                       @SerializedName("checklist_template")val checklistTemplate: ChecklistTemplate = ChecklistTemplate(),
                       @SerializedName("checklist") val checklist: Checklist = Checklist(),
                       @SerializedName("checklist_activity") val checklistActivity: ChecklistActivity = ChecklistActivity(),
                       @SerializedName("checklist_qr_code") val checklistQrCode: ChecklistQrCode = ChecklistQrCode()
                       )
