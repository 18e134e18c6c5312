/*
 * Shows tracked devices in a RecyclerView, one row per Device, with name, time, speed, a status
 * color and a selection radio button. ListAdapter diffs each submitted list with DIFF_CALLBACK,
 * and onBindViewHolder passes each row's Device and the three callbacks to ViewHolder.bind. bind
 * fills the row, picks icons and colors from the device's online value, and routes clicks back to
 * the owner's callbacks.
 */
package android.aldevio.com.gpswoxclientv3.utils

import android.aldevio.com.gpswoxclientv3.base.VehicleImageRepo
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setGone
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setVisible
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.item_device.view.*

class DevicesAdapter(
    private val clickListener: (Device) -> Unit,
    private val moreClickListener: (Device) -> Unit,
    private val checkClickListener: (Device) -> Unit
) :
    ListAdapter<Device, DevicesAdapter.ViewHolder>(DIFF_CALLBACK) {

    // Built once per adapter and shared by every row to load device images.
    private val vehicleImageRepo = VehicleImageRepo.invoke(
        NetworkingManager.invoke()
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_device, parent, false)
        )
    }
    // Each bind replaces the row's listeners, so a reused row reports the Device it currently
    // shows.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position), clickListener, moreClickListener, checkClickListener)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(
            device: Device,
            clickListener: (Device) -> Unit,
            moreClickListener: (Device) -> Unit,
            checkClickListener: (Device) -> Unit
        ) {
            itemView.tvDeviceName.text = device.name
            itemView.tvCreationDate.text = device.time

            // Speed and unit are joined with a space, so 40 and km give "40 km". The result always
            // contains at least that space, so it is never empty.
            val speed = device.speed.toString() + " " + device.unit_of_distance
            itemView.tvDeviceSpeed.text = speed
            // Visibility is restored on each bind because the offline branch hides this view and
            // rows are reused.
            itemView.tvDeviceSpeed.isVisible = true
            vehicleImageRepo.setImage(itemView.ivDeviceImage, device)

            // The online string picks the engine icon, the stop text and the strip color: yellow
            // for engine and ack, green for online, red for offline.
            when (device.online) {
                "engine" -> {
                    itemView.ivEngineStatus.setGone()

                    itemView.llStatusColor.setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.material_yellow500
                        )
                    )
                }
                "online" -> {
                    // Because speed is never empty, every online row shows the engine icon.
                    if (speed.isNotEmpty()) {
                        itemView.ivEngineStatus.setVisible()
                    }
                    itemView.tvStopDuration.setGone()
                    itemView.llStatusColor.setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.material_green500
                        )
                    )
                }
                "ack" -> {
                    itemView.ivEngineStatus.setGone()
                    // While stopped, the speed field shows the stop duration instead
                    if (device.stop_duration?.isNotEmpty() == true) {
                        itemView.tvStopDuration.setVisible()
                        itemView.tvDeviceSpeed.text = device.stop_duration.toString()
                    }
                    
                    itemView.llStatusColor.setBackgroundColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.material_yellow500
                        )
                    )
                }
                "offline" -> {
                    itemView.ivEngineStatus.setGone()
                    itemView.tvDeviceSpeed.isVisible = false

                    itemView.llStatusColor.setBackgroundColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.material_red500
                        )
                    )
                }
            }
            // Checked only when active is exactly 1; a null device_data leaves the button
            // unchecked.
            itemView.rbDeviceSelect.isChecked = device.device_data?.active == 1

            itemView.ivDeviceMore.setOnClickListener {
                moreClickListener(device)
            }
            // Toggles the device's active flag and reflects it on the radio button
            itemView.rbDeviceSelect.setOnClickListener {
                if (device.device_data?.active == 1) {
                    // The Device from the current list is changed in place. Since active is not
                    // compared in areContentsTheSame, this change alone does not trigger a rebind.
                    device.device_data?.active = 0
                } else {
                    device.device_data?.active = 1
                }
                // When device_data is null nothing toggles, and the button is set back to
                // unchecked.
                itemView.rbDeviceSelect.isChecked = device.device_data?.active == 1
                // The callback receives the Device after its flag has already been flipped.
                checkClickListener(device)
            }

            itemView.setOnClickListener {
                clickListener(device)
            }
        }
    }
    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Device>() {
            override fun areItemsTheSame(oldItem: Device, newItem: Device): Boolean {
                // Rows are matched by id, so a device that keeps its id is updated in place rather
                // than removed and re-added.
                return oldItem.id == newItem.id
            }
            override fun areContentsTheSame(oldItem: Device, newItem: Device): Boolean {
                // Only these six fields count as visible content. A change to any other field,
                // such as stop_duration or device_data, does not rebind the row.
                return oldItem.name == newItem.name &&
                        oldItem.online == newItem.online &&
                        oldItem.icon_color == newItem.icon_color &&
                        oldItem.engine_status == newItem.engine_status &&
                        oldItem.speed == newItem.speed &&
                        oldItem.time == newItem.time
            }
        }
    }
}
