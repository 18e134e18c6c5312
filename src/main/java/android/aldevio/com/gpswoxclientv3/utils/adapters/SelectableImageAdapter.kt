/*
 * Shows a fixed list of named local images and lets the user pick exactly one. The adapter holds
 * the caller's list and changes isSelected on its items directly. A tap first calls the listener,
 * then clears the old selection, marks the tapped item and redraws every row.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.aldevio.com.gpswoxclientv3.models.SelectableTypeImage
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.item_selectable_image.view.*

class SelectableImageAdapter(
    val selectsList: List<SelectableTypeImage>,
    val listener: (SelectableTypeImage) -> Unit
) : RecyclerView.Adapter<SelectableImageAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llRoot = itemView.llRoot
        val llChildContainer = itemView.llChildContainer
        val ivImage = itemView.ivImage
        val tvImageName = itemView.tvImageName
        /**
         * A selected item gets a blue border at full opacity. Any other item gets a transparent
         * background at 0.6 alpha, which also clears a border left on a reused holder.
         */
        fun bind(item: SelectableTypeImage) {
            itemView.tvImageName.text = item.name
            itemView.ivImage.setImageResource(item.imageId)
            if (item.isSelected) {
                itemView.llChildContainer.background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.ll_border_blue)
                itemView.llChildContainer.alpha = 1.0F
            } else {
                itemView.llChildContainer.setBackgroundColor(Color.TRANSPARENT)
                itemView.llChildContainer.alpha = 0.6F
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SelectableImageAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_selectable_image, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return selectsList.size
    }

    override fun onBindViewHolder(holder: SelectableImageAdapter.ViewHolder, position: Int) {
        val image = selectsList[position]
        holder.bind(image)
        holder.llRoot.setOnClickListener {
            // The listener runs before the flags change, so inside it image.isSelected still has
            // its old value.
            listener.invoke(image)
            // Only the first selected item is cleared. When nothing is selected yet, firstOrNull
            // returns null and this step is skipped.
            selectsList.firstOrNull { it.isSelected }?.isSelected = false
            selectsList[position].isSelected = true
            // Every row is rebound because both the old and the new selection change their look.
            notifyDataSetChanged()
        }
    }
}
