/*
 * Shows a grid of rotating marker icons fetched over the network, one highlighted as selected, and
 * reports which icon's id was tapped. The caller submits a list of Rotating items; DiffUtil diffs
 * it against the current list, and onBindViewHolder hands each item to the holder for
 * highlighting, image loading and click wiring. The server root used for image URLs is read once
 * when the adapter is built, so a later change to the stored base URL only takes effect in a new
 * adapter.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.aldevio.com.gpswoxclientv3.models.edit_device.Rotating
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.item_marker_icon_select.view.*
import net.alexandroid.shpref.ShPref

class RotatingIconSelectAdapter(
    private val listener: (Int) -> Unit
) : ListAdapter<Rotating, RotatingIconSelectAdapter.ViewHolder>(DIFF_CALLBACK) {

    // Icon paths are relative to the server root, not the API endpoint
    private val baseUrl = ShPref.getString("base_app_url").replace("/api", "")

    companion object {
        // Items match by id, but their contents count as equal whenever isSelected is unchanged,
        // so a new path alone does not trigger a rebind.
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Rotating>() {
            override fun areItemsTheSame(oldItem: Rotating, newItem: Rotating): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Rotating, newItem: Rotating): Boolean {
                return oldItem.isSelected == newItem.isSelected
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Applies the primary colour when status is true and the card's own light background when
         * it is false, so a reused holder does not keep an earlier highlight.
         */
        fun setSelectionStatus(status: Boolean) {
            if (status) {
                itemView.llSelectionContainer.setCardBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.primary
                    )
                )
            } else {
                itemView.llSelectionContainer.setCardBackgroundColor(
                    ContextCompat.getColor(itemView.context, R.color.cardview_light_background)
                )
            }
        }

        /**
         * Glide.with(itemView) ties the request to the view, so a recycled holder gets the new
         * image instead of a stale one.
         */
        fun loadImage(url: String) {
            Glide.with(itemView)
                .load(url)
                .into(itemView.ivImage)
        }

        /**
         * Each bind replaces the previous click listener, so the id sent is always the one of the
         * item most recently bound to this holder.
         */
        fun onItemClick(item: Rotating, listener: (Int) -> Unit) {
            itemView.setOnClickListener {
                listener.invoke(item.id)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_marker_icon_select, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.setSelectionStatus(item.isSelected)
        holder.loadImage(baseUrl + item.path)
        // The listener receives the item's id, not its adapter position.
        holder.onItemClick(item, listener)
    }
}
