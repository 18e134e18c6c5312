/*
 * Rows come from submitList: DiffUtil matches messages on their time, then redraws a row only if
 * the whole message is no longer equal. Each row is inflated from item_log and filled in
 * onBindViewHolder.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.aldevio.com.gpswoxclientv3.models.history.historyMessages.Data
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.item_log.view.*

/**
 * One row per history log message: its time and speed; a tap hands the message to the listener.
 */
class DataLogAdapter(val listener: (Data) -> Unit) : ListAdapter<Data, DataLogAdapter.ViewHolder>(DIFF_UTIL) {
    companion object {
        val DIFF_UTIL = object : DiffUtil.ItemCallback<Data>() {
            // Two messages with the same time count as one item, so a change in their other fields
            // shows as an in-place update, not as a removal plus an insertion.
            override fun areItemsTheSame(oldItem: Data, newItem: Data) = oldItem.time == newItem.time

            override fun areContentsTheSame(oldItem: Data, newItem: Data) = oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_log, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.tvLogItemTime.text = item.time
        holder.itemView.tvLogItemSpeed.text = item.speed.toString()
        // A new click handler is set at every bind and captures this bind's item, so a reused row
        // always reports the message last bound to it.
        holder.itemView.setOnClickListener { listener.invoke(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
