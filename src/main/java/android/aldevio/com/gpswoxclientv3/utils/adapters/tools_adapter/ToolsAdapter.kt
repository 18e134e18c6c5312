/*
 * Renders a mixed list of AdapterTitle, AdapterSubtitle and AdapterButton objects as title,
 * subtitle and button rows. getItemViewType maps each item's class to a type constant.
 * onCreateViewHolder inflates the layout and holder for that constant, and onBindViewHolder casts
 * the item according to the holder's class, so all three mappings must stay in step. Only button
 * rows respond to taps, and a tap passes the row's AdapterButton to listener.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters.tools_adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvifen.GPScontrolTAC.R

class ToolsAdapter(val dataList: List<Any>, val listener: (AdapterButton) -> Unit) : RecyclerView.Adapter<BaseViewHolder<*>>() {

    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_SUBTITLE = 1
        private const val TYPE_BUTTON = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // Only constants from getItemViewType should arrive here, and any other value throws.
        return when (viewType) {
            TYPE_TITLE -> TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_title, parent, false))
            TYPE_SUBTITLE -> SubtitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_subtitle, parent, false))
            TYPE_BUTTON -> ButtonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_button, parent, false))
            else -> throw IllegalArgumentException("Invalid data type")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // The holder class decides the cast. For example, an AdapterTitle at position 0 yields
        // TYPE_TITLE, which creates a TitleViewHolder, which then casts the item back to
        // AdapterTitle.
        when (holder) {
            is TitleViewHolder -> holder.bind(dataList[position] as AdapterTitle)
            is SubtitleViewHolder -> holder.bind(dataList[position] as AdapterSubtitle)
            is ButtonViewHolder -> holder.bind(dataList[position] as AdapterButton)
            else -> throw IllegalArgumentException("Invalid Holder type at: $position")
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any object that is not one of the three row classes throws when its row is first laid
        // out.
        return when (val item = dataList[position]) {
            is AdapterTitle -> TYPE_TITLE
            is AdapterSubtitle -> TYPE_SUBTITLE
            is AdapterButton -> TYPE_BUTTON
            else -> throw IllegalArgumentException("Invalid data type at: $position")
        }
    }

    override fun getItemCount(): Int = dataList.size

    inner class TitleViewHolder(itemView: View) : BaseViewHolder<AdapterTitle>(itemView) {
        override fun bind(item: AdapterTitle) {
            itemView.findViewById<TextView>(R.id.tvToolsTitle).text = item.title
        }
    }

    inner class SubtitleViewHolder(itemView: View) : BaseViewHolder<AdapterSubtitle>(itemView) {
        override fun bind(item: AdapterSubtitle) {
            itemView.findViewById<TextView>(R.id.tvToolsSubtitle).text = item.subtitle
        }
    }

    inner class ButtonViewHolder(itemView: View) : BaseViewHolder<AdapterButton>(itemView) {
        override fun bind(item: AdapterButton) {
            itemView.findViewById<TextView>(R.id.tvButtonName).text = item.buttonText
            // Each bind replaces the previous listener, so a recycled button row reports the item
            // it currently shows.
            itemView.setOnClickListener {
                listener(item)
            }
        }
    }
}
