/*
 * Holds the string keys, labels and timing value shared across the app. It also passes a Device
 * between screens by storing it as Gson JSON in a single Intent extra.
 */
package android.aldevio.com.gpswoxclientv3.utils

import android.content.Intent
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import com.google.gson.Gson

class Constant {
    companion object {
        const val TAG_IGNITION = "ignition"
        const val TAG_MOTION = "motion"
        const val IGNITION_ON = "Vehículo encendido"
        const val IGNITION_OFF = "Vehículo Apagado"
        const val MOTION_ON = "Atención Vibracion"
        const val MOTION_OFF = "Fin de Vibracion"
        const val ENGINE_OFF = "engineStop"
        const val ENGINE_ON = "engineResume"
        const val FOR_ACTIVITY_RESULT = "forActivityResult"
        const val MARKER_ANIMATION_DURATION: Long = 2000
        const val OBJECT_ID: String = "objectId"
        const val OBJECT_NAME: String = "objectName"
        const val OBJECT_DATA: String = "objectData"
        const val OBJECT_PROTOCOL: String = "protocol"
        const val LAT: String = "latitude"
        const val LNG: String = "longitude"
        const val IMAGE_URL: String = "imageUrl"

        /**
         * Parses the JSON that putDevice stored under OBJECT_DATA, so the receiver gets a newly
         * built Device rather than the sender's object.
         */
        fun getDevice(intent: Intent?): Device {
            return Gson().fromJson(intent?.getStringExtra(OBJECT_DATA), Device::class.java)
        }

        /**
         * Must run on the Intent before it is launched so that getDevice on the receiving side has
         * JSON to parse.
         */
        fun putDevice(intent: Intent,  device: Device) {
            intent.putExtra(Constant.OBJECT_DATA, Gson().toJson(device))
        }
    }
}
