/*
 * Shows marker icons in a RecyclerView. Each row is highlighted by the icon's isSelected flag and
 * loads its image from a stored server address joined with the icon's path. Clicking a row passes
 * only the icon id to the listener. The diff compares only isSelected, so a change of selection
 * reaches the screen when a list with changed flags is submitted.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.aldevio.com.gpswoxclientv3.models.edit_device.Icon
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

class IconSelectAdapter(private val listener: (itemId: Int) -> Unit) : ListAdapter<Icon, IconSelectAdapter.ViewHolder>(DIFF_CALLBACK) {
    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Icon>() {
            override fun areItemsTheSame(oldItem: Icon, newItem: Icon): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Icon, newItem: Icon): Boolean {
                // Rows with the same id and flag are not bound again, even if the path differs.
                return oldItem.isSelected == newItem.isSelected
            }
        }
    }

    /**
     * The address is read once, when the adapter is created. replace strips every "/api" in it,
     * not only a trailing one.
     */
    private val baseUrl = ShPref.getString("base_app_url").replace("/api", "")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_marker_icon_select, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.setSelectionStatus(item.isSelected)
        // The two parts are joined with no separator, so any slash between them must come from one
        // side.
        holder.loadImage(baseUrl + item.path)
        holder.onItemClick(item, listener)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun setSelectionStatus(status: Boolean) {
            // A selected icon gets the primary color, any other the card's own light background,
            // so a reused row does not keep an earlier highlight.
            if (status) {
                itemView.llSelectionContainer.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.primary))
            } else {
                itemView.llSelectionContainer.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.cardview_light_background))
            }
        }

        fun loadImage(url: String) {
            // Glide ties the request to the row's lifecycle. Loading into the same ImageView again
            // replaces an earlier request still in flight on that view.
            Glide.with(itemView)
                .load(url)
                .into(itemView.ivImage)
        }

        fun onItemClick(item: Icon, listener: (itemId: Int) -> Unit) {
            itemView.setOnClickListener {
                listener(item.id)
            }
        }
    }
}
