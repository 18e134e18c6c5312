/*
 * Keeps the working copy of one device for an add or edit form, plus the group, fuel measurement
 * and timezone lists the form's pickers offer. prepareFieldsData loads those lists from the local
 * database and then tells the shared view model the fields are ready. setEditingDevice copies an
 * existing device into the single DeviceCreationModel, and the UI reads and writes that model
 * field by field. The position-based setters turn a picker index into an id, so they need the
 * lists loaded first. updateDevice or createDevice sends the model as a field map, and
 * handleResponse reports success or an error message back to the view model.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.repository

import android.content.Context
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditSharedViewModel
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.devices.DeviceCreationModel
import android.aldevio.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.aldevio.com.gpswoxclientv3.models.edit_device.DeviceFuelMeasurement
import android.aldevio.com.gpswoxclientv3.models.edit_device.DeviceGroup
import android.aldevio.com.gpswoxclientv3.models.edit_device.Timezone
import android.aldevio.com.gpswoxclientv3.utils.database.AppDatabase
import android.aldevio.com.gpswoxclientv3.utils.database.daos.DevicesEditDao
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.util.Log

import com.fasterxml.jackson.databind.ObjectMapper
import com.alvifen.GPScontrolTAC.R

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddEditObjectsRepository(appContext: Context,val viewModel: AddEditSharedViewModel) {

    /**
     * Stays 0 until setEditingDevice receives a device with an id. getDeviceId returns it.
     */
    private var deviceID = 0

    /**
     * The one model every setter changes. getDeviceCreationModel hands out this same instance, so
     * later setter calls also change what the caller holds.
     */
    private var device : DeviceCreationModel = DeviceCreationModel()

    /**
     * The device last passed to setEditingDevice. It becomes null when null is passed.
     */
    private var deviceEditable : Device? = Device()

    /**
     * Each title list is rebuilt from its object list in the same order, so a picker position
     * taken from the titles picks the matching object in setDeviceGroup, setMeasurnametsId or
     * setTimeAdjust.
     */
    private var devicesGroups : List<DeviceGroup> = ArrayList()
    private var devicesGroupsTitles : MutableList<String> = ArrayList()

    private var measurement : MutableList<DeviceFuelMeasurement> = ArrayList()
    private var measurementTitles : MutableList<String> = ArrayList()

    private var timezones : MutableList<Timezone> = ArrayList()
    private var timezonesTitles : MutableList<String> = ArrayList()

    private val database = AppDatabase.getDatabase(appContext)
    val devicesEditDao: DevicesEditDao = database.deviceEditDao()

    private val appContext = appContext

    // Reads the cached edit data in the background, then fills the lists on the UI thread
    fun prepareFieldsData() {
        doAsync {
            val data = devicesEditDao.getAllEditData()
            uiThread {
                // When no cached data exists, the lists stay as they were (empty on first use),
                // but setFieldsLoaded still fires, so the form opens with empty pickers.
                if (data != null) {
                    // A null group list leaves the current groups unchanged, while timezones and
                    // measurements are always replaced.
                    data.deviceGroups?.let { setObjectGroups(it.toMutableList()) }
                    setTimezones(data.timezones)
                    setMeasurnaments(data.deviceFuelMeasurements)
                }
                viewModel.setFieldsLoaded()
            }
        }
    }

    fun setMeasurnaments(deviceFuelMeasurements: List<DeviceFuelMeasurement>) {
        // The list and its titles are replaced together so their indices stay aligned.
        measurement = deviceFuelMeasurements.toMutableList()
        measurementTitles = measurement.map { it.title }.toMutableList()
    }

    fun setObjectGroups(devicesGroups: List<DeviceGroup>) {
        this.devicesGroups = devicesGroups
        devicesGroupsTitles = devicesGroups.map { it.title }.toMutableList()
    }

    fun setTimezones(timezones: List<Timezone>) {
        this.timezones = timezones.toMutableList()
        // The picker shows each timezone's value, while getTimeAdjust reports the title of the
        // selected timezone.
        timezonesTitles = timezones.map { it.value }.toMutableList()
    }

    fun getTimezonesTitles(): List<String> {
       return timezonesTitles
    }

    fun getDevicesGroupsTitles(): List<String> {
       return devicesGroupsTitles
    }

    fun getMeasurementTitles(): List<String> = measurementTitles

    /**
     * The model is filled only when both the device and its id are non-null. With a null device,
     * the model keeps whatever values it already had. Every field copied with !! must be non-null,
     * along with device_data and icon_colors, or this call throws a NullPointerException partway
     * through, leaving the model partly filled.
     */
    fun setEditingDevice(device : Device?) {
        deviceEditable = device
        device?.let{
            deviceEditable?.id?.let{ it1 ->
                deviceID = deviceEditable!!.id
                // tail_color is read before the name, so a null device_data fails here, before any
                // other field is copied.
                this.device.tail_color = deviceEditable?.device_data!!.tail_color!!
                // A missing name, imei or expiration_date becomes empty.
                this.device.name = deviceEditable?.name ?: ""
                this.device.imei = deviceEditable?.device_data?.imei ?: ""
                this.device.expiration_date = deviceEditable?.device_data?.expiration_date ?: ""
                this.device.icon_id = deviceEditable?.device_data?.icon_id!!
                this.device.fuel_measurement_id = deviceEditable?.device_data?.fuel_measurement_id!!
                this.device.tail_length = deviceEditable?.device_data?.tail_length!!
                this.device.min_moving_speed = deviceEditable?.device_data?.min_moving_speed!!
                this.device.min_fuel_fillings = deviceEditable?.device_data?.min_fuel_fillings!!
                this.device.min_fuel_thefts = deviceEditable?.device_data?.min_fuel_thefts!!
                this.device.fuel_quantity = deviceEditable?.device_data?.fuel_quantity!!
                this.device.fuel_price = deviceEditable?.device_data?.fuel_price!!
                this.device.group_id = deviceEditable?.device_data?.group_id!!
                this.device.device_icons_type = deviceEditable?.device_data?.icon_type!!
                this.device.timezone_id = deviceEditable?.device_data?.timezone_id!!
                // The four icon colours come from icon_colors rather than device_data.
                this.device.icon_moving = deviceEditable?.icon_colors?.moving!!
                this.device.icon_stopped = deviceEditable?.icon_colors?.stopped!!
                this.device.icon_offline = deviceEditable?.icon_colors?.offline!!
                this.device.icon_engine = deviceEditable?.icon_colors?.engine!!
                this.device.sim_number = deviceEditable?.device_data?.sim_number!!
                this.device.vin = deviceEditable?.device_data?.vin!!
                this.device.device_model = deviceEditable?.device_data?.device_model!!
                this.device.plate_number = deviceEditable?.device_data?.plate_number!!
                this.device.registration_number = deviceEditable?.device_data?.registration_number!!
                this.device.object_owner = deviceEditable?.device_data?.object_owner!!
                // Notes are not taken from the device, so editing always starts with empty notes.
                this.device.additional_notes =  ""

            }
        }
    }

    fun setDeviceName(name: String){
        device.name = name
    }

    fun setDeviceImei(imei: String){
        device.imei = imei
    }

    fun setDeviceExpirationDate(expirationDate: String){
        device.expiration_date = expirationDate
    }

    fun setDeviceSimNumber(deviceSimMumber: String){
        device.sim_number = deviceSimMumber
    }

    fun setDeviceModel(deviceModel: String){
        device.device_model = deviceModel
    }

    fun setPlateNumber(plateNr: String){
        device.plate_number = plateNr
    }

    fun setVin(vin: String){
        device.vin = vin
    }

    fun setRegNumber(regNumber: String){
        device.registration_number = regNumber
    }

    fun setObjectOwner(owner: String){
        device.object_owner = owner
    }

    /**
     * Fuel quantity and price are kept as strings, exactly as typed, with no number parsing here.
     */
    fun setKmPerLiter(kmPerLiter: String){
        device.fuel_quantity = kmPerLiter
    }

    fun setCostPerLiter(costPerLiter: String){
        device.fuel_price = costPerLiter
    }

    fun setAdditionalNote(additionalNote: String){
        device.additional_notes = additionalNote
    }

    /**
     * The numeric limits are stored as given; no range is checked here.
     */
    fun setMinMovingSpeed(minMovingSpeed: Int){
        device.min_moving_speed = minMovingSpeed
    }

    fun setMinFuelDiff(minFuelDiff: Int){
        device.min_fuel_fillings = minFuelDiff
    }

    fun setMinFuelThefts(minFuelThefts: Int){
        device.min_fuel_thefts = minFuelThefts
    }

    fun setTailLength(length: Int){
        device.tail_length = length
    }

    fun setTailColor(color: String){
        device.tail_color = color
    }

    fun getDeviceName(): String {
        return device.name
    }

    fun getDeviceImei(): String {
        return device.imei
    }

    fun getDeviceExpirationDate(): String {
        return device.expiration_date
    }

    fun getDeviceSimNumber(): String {
        return device.sim_number
    }

    fun getDeviceModel(): String {
        return device.device_model
    }

    fun getDevicePlateNumber(): String {
        return device.plate_number
    }

    fun getDeviceVin(): String {
        return device.vin
    }

    fun getRegNumber(): String {
        return device.registration_number
    }

    fun getObjectOwner(): String {
        return device.object_owner
    }

    fun getKmPerLiter(): String {
        return device.fuel_quantity
    }

    fun getCostPerLiter(): String {
        return device.fuel_price
    }

    fun getAdditionalNotes(): String {
        return device.additional_notes
    }

    fun getMinMovingSpeed(): Int {
        return device.min_moving_speed
    }

    fun getDeviceMinFuellDiff(): Int {
        return device.min_fuel_fillings
    }

    fun getMinFuelThefts(): Int {
        return device.min_fuel_thefts
    }

    fun getTailColor(): String {
        return device.tail_color
    }

    fun getTailLength(): Int {
        return device.tail_length
    }

    fun getMeasurement(): String {
        // The model's fuel_measurement_id is looked up in the loaded list. For example, id 3 with
        // no entry of id 3, or with the list still empty, gives "Default".
        return measurement.find { it.id == device.fuel_measurement_id }?.title ?: "Default"
    }

    fun getTimeAdjust(): String {
        // A timezone_id of 0 means the default timezone. A non-zero id that is not in the list
        // gives an empty string, not "Default".
        if (device.timezone_id != 0) {
            return timezones.find { it.id == device.timezone_id }?.title ?: ""
        }else{
            device.timezone_id = 0
            return "Default"
        }
    }

    fun getGroup(): String {
        // The result is "Ungrouped" when group_id is 0 or no group matches. The loop does not stop
        // at a match, so if ids repeat, the last matching title wins.
        var title = "Ungrouped"
        if (device.group_id != 0) {
            for (group in devicesGroups) {
                if (group.id == device.group_id) {
                    title = group.title
                }
            }
        }
        return title
    }

    /**
     * The position must lie within the measurement list, or indexing throws
     * IndexOutOfBoundsException. The same holds for setTimeAdjust and setDeviceGroup with their
     * lists.
     */
    fun setMeasurnametsId(position : Int) {
        Log.e("device", "Selected measurement --->>> Title: ${measurement[position].title} Id: ${measurement[position].id}")
        device.fuel_measurement_id = measurement[position].id
    }

    fun setTimeAdjust(position : Int) {
        Log.e("device", "Selected timezone --->>> Title: ${timezones[position].title} Id: ${timezones[position].id}")
        device.timezone_id = timezones[position].id
    }

    fun setDeviceGroup(position : Int) {
        val group = devicesGroups[position]
        Log.e("device", "Selected group --->>> Title: ${group.title} Id: ${group.id}")
        device.group_id = group.id
    }

    fun getDeviceId(): Int {
        return deviceID
    }

    fun getDeviceIconId(): Int {
        return device.icon_id
    }

    /**
     * The icon type and icon id are always set together, so the pair stays consistent.
     */
    fun setDeviceIconId(type : String, iconId: Int) {
        Log.e("iconId", "id:::: $iconId")
        Log.e("iconId", "type:::: $type")
        device.device_icons_type = type
        device.icon_id = iconId
    }

    fun setDeviceArrowInfo(arrowData: ArrowsColorsModel) {
        // Choosing arrow data switches the icon type to "arrow" and copies all four state colours
        // at once.
        setDeviceIconId("arrow", arrowData.icon_id)
        device.icon_engine = arrowData.icon_engine
        device.icon_moving = arrowData.icon_moving
        device.icon_offline = arrowData.icon_offline
        device.icon_stopped = arrowData.icon_stopped
        Log.e("arrow", "setup finished, exmpl: engine color ${device.icon_engine}")
    }

    /**
     * Only non-empty colours override the defaults of a new ArrowsColorsModel. For example, with
     * only icon_moving set, the other three keep whatever ArrowsColorsModel starts with.
     */
    fun getDeviceArrowColorModel(): ArrowsColorsModel {
        val model = ArrowsColorsModel()
        if (device.icon_engine != "") {
            model.icon_engine = device.icon_engine
        }
        if (device.icon_moving != "") {
            model.icon_moving = device.icon_moving
        }
        if (device.icon_offline != "") {
            model.icon_offline = device.icon_offline
        }
        if (device.icon_stopped != "") {
            model.icon_stopped = device.icon_stopped
        }
        return model
    }

    fun getDeviceCreationModel(): DeviceCreationModel {
        return device
    }

    /**
     * Jackson turns the model's properties into a name-to-value map, which is copied with toMap
     * and sent with the device id. enqueue returns at once, and the result arrives later through
     * the callback.
     */
    fun updateDevice(deviceId : Int, device: DeviceCreationModel) {
        val mapper = ObjectMapper()

        // The unchecked cast relies on Jackson producing a map with string keys for an object
        // value.
        val fields: MutableMap<String, Any> =  mapper.convertValue(device, Map::class.java) as MutableMap<String, Any>
        val map = fields.toMap()

        val request = NetworkingManager().editDevice(deviceId, map)

        request.enqueue(object : Callback<Void?> {
            override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                handleResponse(response)
            }

            override fun onFailure(call: Call<Void?>, t: Throwable) {
                // A transport failure (no response at all) passes the throwable's localized
                // message straight to the view model.
                viewModel.setErrorMessage(t.localizedMessage)
            }
        })

    }

    /**
     * Builds the request map the same way as updateDevice, but sends it with no id, to create a
     * device.
     */
    fun createDevice(device : DeviceCreationModel) {
        val mapper = ObjectMapper()

        val fields: MutableMap<String, Any> =  mapper.convertValue(device, Map::class.java) as MutableMap<String, Any>
        val map = fields.toMap()

        val request = NetworkingManager().createDevice(map)

        request.enqueue(object : Callback<Void?> {
            override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                handleResponse(response)
            }

            override fun onFailure(call: Call<Void?>, t: Throwable) {
                viewModel.setErrorMessage(t.localizedMessage)
            }
        })

    }

    /**
     * The view model gets true for a 2xx status. Otherwise the error body is handed to
     * NetworkingHelper for a message, and when there is no body, the app's generic error string is
     * used instead.
     */
    fun handleResponse(response: Response<Void?>){
        if (response.isSuccessful) {
            viewModel.setCallResponse(true)
        }else{
            if (response.errorBody() != null) {
                viewModel.setErrorMessage(NetworkingHelper.handleErrorBody(response.errorBody()!!))
            }else{
                viewModel.setErrorMessage(appContext.getString(R.string.something_wrong))
            }
        }
    }


}
