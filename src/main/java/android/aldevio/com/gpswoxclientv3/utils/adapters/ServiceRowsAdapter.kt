/*
 * A subclass supplies only functions: the id, the two text lines, and the edit and delete actions.
 * This class owns the DiffUtil callback, inflates item_service_edit and binds through
 * ViewHolder.bindData, so every subclass shares one layout and one diff rule.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.item_service_edit.view.*

/**
 * Rows in the services' layout: a name, a second line, edit and delete. Items are told apart by
 * [id] and redrawn when they are no longer equal.
 */
abstract class ServiceRowsAdapter<T : Any>(
    private val id: (T) -> Any?,
    private val lines: (T) -> Pair<String?, String?>,
    private val onEdit: (T) -> Unit,
    private val onDelete: (T) -> Unit
) : ListAdapter<T, ServiceRowsAdapter<T>.ViewHolder>(object : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = id(oldItem) == id(newItem)

    // Content equality uses T's own equals. With identity equals, a fresh copy of an unchanged
    // item is still redrawn.
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}) {

    // It is an inner class so that bindData can reach the adapter's lines, onEdit and onDelete.
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(item: T) {
            itemView.tvServiceName.text = lines(item).first
            itemView.tvExpirationDate.text = lines(item).second
            itemView.fabEdit.setOnClickListener { onEdit.invoke(item) }
            itemView.fabDelete.setOnClickListener { onDelete.invoke(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_service_edit, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }
}
