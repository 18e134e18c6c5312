/*
 * Shows notification events in a RecyclerView list. The caller submits lists of Event, DiffUtil
 * compares them by id to decide which rows change, and each row is inflated from item_notification
 * and filled by its ViewHolder. The title text and icon come from NotificationHelper, and the date
 * is the event's own time text. Tapping a row hands that Event to the listener given at
 * construction.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.content.Context
import android.aldevio.com.gpswoxclientv3.models.notifications.Event
import android.aldevio.com.gpswoxclientv3.utils.helpers.NotificationHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.alvifen.GPScontrolTAC.R

class NotificationsAdapter(
    private val listener: (notification: Event) -> Unit
) : ListAdapter<Event, NotificationsAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * ListAdapter runs this callback on each submitted list. Rows whose ids match are treated
         * as the same item and kept in place, so moves and inserts animate instead of the whole
         * list being redrawn.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Event>() {
            override fun areItemsTheSame(oldItem: Event, newItem: Event): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Event, newItem: Event): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position), listener)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(event: Event, listener: (notification: Event) -> Unit) {
            // The click listener is set again on every bind because a recycled holder gets a new
            // event. Capturing event here makes a tap report the row's current item, not the one
            // it showed before.
            itemView.setOnClickListener {
                listener(event)
            }
            itemView.findViewById<TextView>(R.id.tvNotificationTitle).text = getCorrectEventName(itemView.context, event)
            itemView.findViewById<TextView>(R.id.tvNotificationDate).text = getCorrectEventTime(event)
            itemView.findViewById<ImageView>(R.id.ivNotifIcon).setImageResource(NotificationHelper.getRightDrawable(event))
        }

        private fun getCorrectEventName(context: Context, event: Event): CharSequence? {
            return NotificationHelper.getNotificationDescription(context, event)
        }

        private fun getCorrectEventTime(event: Event) = event.time
    }
}
