/*
 * Shows selectable images in a RecyclerView: selected items get a blue border at full opacity, and
 * the rest are dimmed to 0.6. A click only reports the tapped SelectableTypeImage to the listener.
 * The new look appears once the caller submits an updated list, which DIFF_CALLBACK compares so
 * that just the changed rows are rebound.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.aldevio.com.gpswoxclientv3.models.SelectableTypeImage
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alvifen.GPScontrolTAC.R

class MultiSelectImagesAdapter(private val listener: (SelectableTypeImage) -> Unit) :
    ListAdapter<SelectableTypeImage, MultiSelectImagesAdapter.ViewHolder>(
        DIFF_CALLBACK
    ) {
    companion object {
        /**
         * Items match by imageId and are redrawn only when isSelected differs. A change to name
         * alone is not detected, so a row with a new name and the same selection keeps its old
         * text.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SelectableTypeImage>() {
            override fun areItemsTheSame(
                oldItem: SelectableTypeImage,
                newItem: SelectableTypeImage
            ): Boolean = oldItem.imageId == newItem.imageId

            override fun areContentsTheSame(
                oldItem: SelectableTypeImage,
                newItem: SelectableTypeImage
            ): Boolean = oldItem.isSelected == newItem.isSelected
        }
    }

    override fun submitList(list: List<SelectableTypeImage>?) {
        // ListAdapter ignores a list that is the same instance as the current one. Copying into a
        // new ArrayList means a mutated list that is submitted again still gets diffed, and null
        // clears the adapter.
        super.submitList(list?.let { ArrayList(it) })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_selectable_image_small, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position), listener)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(
            selectableTypeImage: SelectableTypeImage,
            listener: (SelectableTypeImage) -> Unit
        ) {
            // The click listener is set again on every bind, so a recycled row always reports the
            // item it now shows.
            itemView.findViewById<LinearLayout>(R.id.llRoot_s).setOnClickListener {
                listener.invoke(selectableTypeImage)
            }

            if (selectableTypeImage.isSelected) {
                itemView.findViewById<LinearLayout>(R.id.llChildContainer_s).background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.ll_border_blue)
                itemView.findViewById<LinearLayout>(R.id.llChildContainer_s).alpha = 1F
            } else {
                itemView.findViewById<LinearLayout>(R.id.llChildContainer_s).setBackgroundColor(Color.TRANSPARENT)
                itemView.findViewById<LinearLayout>(R.id.llChildContainer_s).alpha = 0.6F
            }

            itemView.findViewById<TextView>(R.id.tvImageName_s).text = selectableTypeImage.name
            itemView.findViewById<ImageView>(R.id.ivImage_s)
                .setImageResource(selectableTypeImage.imageId)
        }
    }
}
