package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.aldevio.com.gpswoxclientv3.models.services.checklist.TemplateData
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.item_service_edit.view.*

/**
 * Checklist templates, in the same row layout as the services: name and type, edit and delete.
 */
class ServiceTemplateAdapter(
    private val editClick: (TemplateData) -> Unit,
    private val deleteClick: (TemplateData) -> Unit
) : ListAdapter<TemplateData, ServiceTemplateAdapter.ViewHolder>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<TemplateData>() {
            override fun areItemsTheSame(oldItem: TemplateData, newItem: TemplateData): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: TemplateData, newItem: TemplateData): Boolean {
                return oldItem == newItem
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(item: TemplateData) {
            itemView.tvServiceName.text = item.name
            itemView.tvExpirationDate.text = item.type.getCorrectItemType() ?: "Unknown type"
            itemView.fabEdit.setOnClickListener {
                editClick.invoke(item)
            }
            itemView.fabDelete.setOnClickListener {
                deleteClick.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_service_edit, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }
}
