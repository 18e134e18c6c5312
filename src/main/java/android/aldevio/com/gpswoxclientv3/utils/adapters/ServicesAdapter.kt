/*
 * Rows come from submitList. DiffUtil matches services by id and redraws a row only when its name
 * or value differs; each item_device_service row shows those two fields and has no click handling.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.aldevio.com.gpswoxclientv3.models.devices.Service
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.item_device_service.view.*

/** A device's services (name and value) in the device info screen. */
class ServicesAdapter : ListAdapter<Service, ServicesAdapter.ViewHolder>(DIFF_CALLBACK) {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(service: Service) {
            itemView.tvServiceName.text = service.name
            itemView.tvServiceValue.text = service.value
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Service>() {
            override fun areItemsTheSame(oldItem: Service, newItem: Service) = oldItem.id == newItem.id

            // Only the two shown fields are compared, so a service whose other fields change keeps
            // its row untouched. A change of id alone becomes a removal plus an insertion.
            override fun areContentsTheSame(oldItem: Service, newItem: Service) =
                oldItem.name == newItem.name && oldItem.value == newItem.value
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_device_service, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }
}
