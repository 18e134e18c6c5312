/*
 * Shows device groups in a RecyclerView, one row per DevicesCallResult, with the name and the
 * number of devices in the group. ListAdapter diffs each submitted list with DIFF_CALLBACK.
 * onBindViewHolder hands the group and both callbacks to ViewHolder.bindData. That method fills
 * the two text views and wires two callbacks: a click on the row reports the group itself, and a
 * click on the more icon reports a fresh copy made by getDeviceGroupAssNew.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.item_devices_group.view.*

class DevicesGroupsSelectAdapter (private val listener:(item: DevicesCallResult) -> Unit,private val listenerMore:(item:DevicesCallResult)->Unit) : ListAdapter<DevicesCallResult, DevicesGroupsSelectAdapter.ViewHolder>(DIFF_CALLBACK) {
    // Rows are matched by group id, and a row counts as unchanged while its device count and title
    // stay the same.
    companion object{
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DevicesCallResult>(){
            override fun areItemsTheSame(oldItem: DevicesCallResult, newItem: DevicesCallResult): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: DevicesCallResult, newItem: DevicesCallResult): Boolean {
                // Only the item count and the title are compared, so a group whose devices change
                // while their number stays the same is not bound again.
                return oldItem.items.size == newItem.items.size && oldItem.title == newItem.title
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_devices_group,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item,listener,listenerMore)
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        fun bindData(deviceGroupItem:DevicesCallResult,listener: (item: DevicesCallResult) -> Unit,listenerMore:(item:DevicesCallResult)->Unit){
            itemView.tvGroupName.text = deviceGroupItem.title
            // The localized devices string is followed by " : " and the size, so a group of 3
            // devices reads as that string plus " : 3".
            itemView.tvDevicesCount.text = itemView.context.getString(R.string.devices)+" : ${deviceGroupItem.items.size}"
            // Each bind replaces the listeners set earlier, so a recycled row always reports the
            // group it now shows.
            itemView.setOnClickListener {
                listener.invoke(deviceGroupItem)
            }
            itemView.ivGroupItemMore.setOnClickListener {
                // The copy is a new object, so changes the receiver makes to it do not touch the
                // group held in the adapter's list.
                listenerMore.invoke(getDeviceGroupAssNew(deviceGroupItem))
            }
        }



    }

    // Deep copy through a Gson round trip
    fun getDeviceGroupAssNew(
        deviceGroupItem: DevicesCallResult
    ): DevicesCallResult {
        return Gson().fromJson(Gson().toJson(deviceGroupItem), DevicesCallResult::class.java)
    }
}
