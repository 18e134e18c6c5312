/*
 * Shows a list of TaskData as RecyclerView rows and reports a tap on a row through onTaskClick.
 * Each row shows the task's title, invoice number, comment, pickup and delivery time windows, and
 * pickup and delivery addresses. ListAdapter compares each newly submitted list against the old
 * one with DIFF_CALLBACK. onCreateViewHolder inflates item_task, and onBindViewHolder passes the
 * task at that position to ViewHolder.bindData.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.aldevio.com.gpswoxclientv3.models.tasks.TaskData
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.alvifen.GPScontrolTAC.R

import kotlinx.android.synthetic.main.item_task.view.*

class TaskAdapter(val onTaskClick: (TaskData) -> Unit) : ListAdapter<TaskData, TaskAdapter.ViewHolder>(DIFF_CALLBACK) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(taskData: TaskData) {
            itemView.tvTitleSelf.text = taskData.title
            itemView.tvInvoiceNumberSelf.text = taskData.invoiceNumber
            itemView.textView_device_identifier_status.text = taskData.comment
            itemView.textView_details_pick_up_time_content_from_text.text = taskData.pickupTimeFrom
            itemView.textView_details_pick_up_time_to_content_to_text.text = taskData.pickupTimeTo
            itemView.textView_details_delivery_time_content_from_text.text = taskData.deliveryTimeFrom
            itemView.textView_details_delivery_time_content_to_text.text = taskData.deliveryTimeTo
            itemView.textView_details_pick_up_location_content_text.text = taskData.pickupAddress
            itemView.textView_details_delivery_location_content_text.text = taskData.deliveryAddress
            // The listener is set again on every bind and replaces the old one, so a recycled row
            // reports the task it now shows.
            itemView.setOnClickListener { onTaskClick(taskData) }
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TaskData>() {
            override fun areItemsTheSame(oldItem: TaskData, newItem: TaskData): Boolean {
                // Rows are matched by title alone, so a task whose title changes is handled as one
                // row removed and a new row inserted.
                return oldItem.title == newItem.title
            }

            // The whole task is compared, so an update that changes just the times, addresses or
            // comment rebinds the row.
            override fun areContentsTheSame(oldItem: TaskData, newItem: TaskData): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The parent is passed so the layout root's params resolve, but attachToRoot is false
        // because RecyclerView attaches the row itself.
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.item_task, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem reads from the list most recently submitted to the adapter.
        val currentItem = getItem(position)
        holder.bindData(currentItem)
    }
}
