/*
 * Lists a device's sensors, each with its name, current value and an icon chosen by sensor type.
 * Callers submit lists, and DiffUtil decides which rows to rebind; each bind calls bindData on the
 * holder.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.aldevio.com.gpswoxclientv3.models.devices.Sensor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.item_sensor.view.*

class SensorsAdapter() : ListAdapter<Sensor, SensorsAdapter.ViewHolder>(DIFF_CALLBACK) {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(sensor: Sensor) {

            itemView.tvSensorName.text = sensor.name
            itemView.tvSensorValue.text = sensor.value

            // Any type string not listed here, for example "temperature", gets the generic sensor
            // icon.
            val sensorImage = when (sensor.type) {
                "satellites" -> R.drawable.ic_satellite
                "ignition" -> R.drawable.ic_key
                "battery" -> R.drawable.ic_battery
                "acc" -> R.drawable.ic_ignition
                "gsm" -> R.drawable.ic_mobile_signal
                "door" -> R.drawable.ic_car_doors
                "speed" -> R.drawable.ic_speedometer
                else -> R.drawable.ic_sensor
            }

            itemView.ivSensorImage.setImageResource(sensorImage)
        }
    }

    companion object {
        /**
         * Sensors match by id and count as unchanged while their value is the same, so a change to
         * only the name or type is not redrawn.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Sensor>() {
            override fun areItemsTheSame(oldItem: Sensor, newItem: Sensor): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Sensor, newItem: Sensor): Boolean {
                return oldItem.value == newItem.value
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_sensor, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }
}
