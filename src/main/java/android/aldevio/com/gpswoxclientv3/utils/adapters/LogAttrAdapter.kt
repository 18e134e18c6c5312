/*
 * Each item is a ready-made string, bound as-is into the one text view of item_log_attr. Rows have
 * no click handling.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.item_log_attr.view.*

/**
 * One row per "key: value" attribute of a history log message.
 */
class LogAttrAdapter : ListAdapter<String, LogAttrAdapter.ViewHolder>(DIFF_UTIL) {
    companion object {
        val DIFF_UTIL = object : DiffUtil.ItemCallback<String>() {
            // A string has no id besides its text, so both callbacks compare the text. A changed
            // value shows as a removal plus an insertion, never as an in-place update.
            override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem

            override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_log_attr, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.tvLogAttr.text = getItem(position)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
