package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.content.Context
import android.aldevio.com.gpswoxclientv3.models.history.Item
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.item_history_route.view.*

class HistoryTimelineAdapter(val listener: (item: Item) -> Unit, private var context: Context?): ListAdapter<Item, HistoryTimelineAdapter.ViewHolder>(DIFF_UTILL) {
    // A route item is known by its raw time (its start), and its row is bound again when any of
    // its fields changed.
    companion object{
        val DIFF_UTILL = object : DiffUtil.ItemCallback<Item>(){
            override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
                return oldItem.rawTime == newItem.rawTime
            }

            override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history_route,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item, listener)
    }

    // Looks up a string resource by its name, or gives the name itself when there is no such
    // resource; the context must be set, or the forced unwrap throws.
    private fun getStringResourceByName(aString: String): String {
        val packageName: String = context!!.getPackageName()
        val resId = context!!.getResources().getIdentifier(aString, "string", packageName)
        return if (resId == 0) aString else context!!.getString(resId)
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        fun bindData(item: Item, listener: (item: Item) -> Unit) {
            itemView.setOnClickListener {
                listener.invoke(item)
            }
            itemView.tvTimelineDeviceName.text = item.device.name
            itemView.tvTimelineDeviceTime.text = item.show
            // The status title is lowercased to form a resource name, and the looked-up text is
            // then capitalized for display.
            item.itemClass.firstOrNull { it.id == item.status }
                ?.let { status->
                    itemView.tvTimelineStatus.text = getStringResourceByName(status.title.toLowerCase()).capitalize()
                }
            // The status image is chosen by the same status id as the label; with no match the
            // view keeps whatever image it last showed.
            item.images.firstOrNull { it.id == item.status }?.let {
                Glide.with(itemView)
                    .load(it.value)
                    .into(itemView.ivTimelineStatusImage)
            }
        }
    }
}
