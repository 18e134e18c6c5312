/*
 * Shows checklist entries in a RecyclerView. Each card shows the entry's name and a label for its
 * integer type, and it turns green when completedAt is set. Taps on the card and on its delete
 * button go to callbacks supplied by the caller. DIFF matches entries by id, and it never treats
 * their contents as equal, so every matched entry is rebound on each list submission. Two
 * top-level extensions turn type codes into labels and colour resource ids into colour ints.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.content.Context
import android.aldevio.com.gpswoxclientv3.models.services.checklist.Data
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.item_service_edit.view.*

class ServiceCheckiListAdapter(
    private val onItemClick: (Data) -> Unit,
    private val onDeleteClick: (Data) -> Unit
) : ListAdapter<Data, ServiceCheckiListAdapter.ViewHolder>(DIFF) {

    companion object {
        private val  DIFF = object : DiffUtil.ItemCallback<Data>(){
            override fun areItemsTheSame(oldItem: Data, newItem: Data): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Data, newItem: Data): Boolean {
                return false
            }

        }
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        fun bindData(item: Data, onItemClick: (Data) -> Unit, onDeleteClick: (Data) -> Unit) {
            // The item_service_edit layout has an edit button, which this list hides on every
            // bind.
            itemView.findViewById<FloatingActionButton>(R.id.fabEdit).hide()
            itemView.tvServiceName.text = item.name
            // A type of 1 shows "Pre-start checklist", while a type such as 3 maps to null and
            // shows "Unknown type".
            itemView.tvExpirationDate.text = item.type.getCorrectItemType() ?: "Unknown type"
            itemView.fabDelete.setOnClickListener {
                onDeleteClick.invoke(item)
            }

            itemView.setOnClickListener{

                onItemClick.invoke(item)
            }

            // Both branches set the colour because holders are recycled: without the white branch,
            // a reused card from a completed entry would stay green.
            if (item.completedAt != null){
                itemView.cvContainer.setCardBackgroundColor(itemView.context.color(R.color.material_green400))
            } else {
                itemView.cvContainer.setCardBackgroundColor(itemView.context.color(R.color.white))
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_service_edit, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item, onItemClick, onDeleteClick)


    }




}

/**
 * Returns null for any code other than 1 or 2, so callers must supply their own fallback text.
 */
fun Int.getCorrectItemType(): String? {
   return when(this) {
       1 -> "Pre-start checklist"
       2 -> "Service checklist"
       else -> null
   }
}

/**
 * Resolves a colour resource id into a packed ARGB colour int for the receiving context.
 */
@ColorInt
fun Context.color(@ColorRes colorId: Int): Int = ContextCompat.getColor(this, colorId)
