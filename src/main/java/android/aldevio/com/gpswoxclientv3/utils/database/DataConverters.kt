/*
 * Room type converters that store custom model objects and lists as JSON text through Gson and
 * read them back. Each is a static method on the class through @JvmStatic in the companion, and
 * Room picks one by matching a column field's type to the parameter and return types. A new Gson
 * is created per call, so no state is shared between conversions. Writing goes through toJson, and
 * reading goes through fromJson with either the class or, for lists, a TypeToken that keeps the
 * element type.
 */
package android.aldevio.com.gpswoxclientv3.utils.database

import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.edit_device.DeviceFuelMeasurement
import android.aldevio.com.gpswoxclientv3.models.edit_device.DeviceGroup
import android.aldevio.com.gpswoxclientv3.models.edit_device.DeviceIconColors
import android.aldevio.com.gpswoxclientv3.models.edit_device.DeviceIconsGrouped
import android.aldevio.com.gpswoxclientv3.models.edit_device.IconsDataModel
import android.aldevio.com.gpswoxclientv3.models.edit_device.IconsType
import android.aldevio.com.gpswoxclientv3.models.edit_device.Timezone
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class DataConverters {

    companion object {

        /*      For settings custom data classes      */

        @JvmStatic
        @TypeConverter
        fun toAnyJson(value: Any?): String {
            // Stored as JSON; a null value is the JSON text null, which reads back as null.
            return Gson().toJson(value)
        }

        @JvmStatic
        @TypeConverter
        fun fromAnyJson(value: String?): Any? {
            // Parses the JSON back: objects come back as maps, numbers as Double.
            return Gson().fromJson(value, Any::class.java)
        }

        /**
         * Serializes the list to a JSON array of objects, one per element; an empty list becomes
         * [].
         */
        @JvmStatic
        @TypeConverter
        fun deviceFuelMeasurementToString(list: List<DeviceFuelMeasurement>): String {
            val gson = Gson()
            return gson.toJson(list)
        }


        @JvmStatic
        @TypeConverter
        fun deviceGroupToString(list: List<DeviceGroup>): String {
            val gson = Gson()
            return gson.toJson(list)
        }


        @JvmStatic
        @TypeConverter
        fun timezoneToString(list: List<Timezone>): String {
            val gson = Gson()
            return gson.toJson(list)
        }


        @JvmStatic
        @TypeConverter
        fun deviceFuelMeasurementFromJson(list: String): List<DeviceFuelMeasurement> {
            val gson = Gson()
            // The anonymous TypeToken subclass captures List<DeviceFuelMeasurement> at runtime;
            // passing List::class.java instead would leave Gson without the element type and it
            // would fill the list with maps.
            val type = object : TypeToken<List<DeviceFuelMeasurement>>() {}.type

            return gson.fromJson(list, type)
        }

        @JvmStatic
        @TypeConverter
        fun deviceGroupFromJson(list: String): List<DeviceGroup> {
            val gson = Gson()
            val type = object : TypeToken<List<DeviceGroup>>() {}.type

            return gson.fromJson(list, type)
        }

        @JvmStatic
        @TypeConverter
        fun timezoneFromString(list: String): List<Timezone> {
            // Room calls this for every row read, so the Gson and TypeToken are rebuilt on each
            // call.
            val gson = Gson()
            val type = object : TypeToken<List<Timezone>>() {}.type

            return gson.fromJson(list, type)
        }

        @JvmStatic
        @TypeConverter
        fun iconsDataModelFromString(json: String): IconsDataModel {
            // Reads a single object, so a plain Class is enough and no TypeToken is needed.
            return Gson().fromJson(json, IconsDataModel::class.java)
        }


        /*      For settings local db      */


        @JvmStatic
        @TypeConverter
        fun devicesToString(list: List<Device>): String {
            // Device lists are written whole into one column, so each save rewrites the entire
            // JSON text.
            val gson = Gson()
            return gson.toJson(list)
        }

        // Convert JSON to a List of Device objects
        @JvmStatic
        @TypeConverter
        fun devicesListFromString(devicesJson: String): List<Device> {
            val gson = GsonBuilder().create()
            val type = object : TypeToken<List<Device>>() {}.type
            // The TypeToken type drives deserialization; each element becomes a Device that Gson
            // fills by reflection from the JSON fields.
            return Gson().fromJson(devicesJson, type)
        }

        /*      Device Icon Colors Type Converters                        */
        @TypeConverter
        @JvmStatic
        fun deviceIconColorsToJson(deviceIconColors: DeviceIconColors): String {
            // Stores the color set as one JSON object in a single column.
            val gson = Gson()
            return gson.toJson(deviceIconColors)
        }

        @TypeConverter
        @JvmStatic
        fun deviceIconColorsFromJson(deviceIconColors: String): DeviceIconColors {
            val gson = Gson()
            return gson.fromJson(deviceIconColors, DeviceIconColors::class.java)
        }

        /*      Device Icons Grouped Type Converters                      */
        @TypeConverter
        @JvmStatic
        fun deviceIconsGroupedToJson(deviceIconsGrouped: DeviceIconsGrouped): String {
            val gson = Gson()
            return gson.toJson(deviceIconsGrouped)
        }

        @TypeConverter
        @JvmStatic
        fun deviceIconsGroupedFromJson(deviceIconsGrouped: String): DeviceIconsGrouped {
            val gson = Gson()
            return gson.fromJson(deviceIconsGrouped, DeviceIconsGrouped::class.java)
        }

        /*      Icons Type Type Converters                                */
        @TypeConverter
        @JvmStatic
        fun iconsTypeToJson(iconsType: IconsType): String {
            val gson = Gson()
            return gson.toJson(iconsType)
        }

        /**
         * Reads back the object iconsTypeToJson wrote; a field missing from the JSON is not
         * reported as an error.
         */
        @TypeConverter
        @JvmStatic
        fun iconsTypeFromJson(iconsType: String): IconsType {
            val gson = Gson()
            return gson.fromJson(iconsType, IconsType::class.java)
        }
    }
}
