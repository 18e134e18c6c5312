/*
 * allItems holds everything added, and items is what the list shows: either that same list, or a
 * filtered copy once getFilter publishes a result. addAll and clear point items back at allItems,
 * so they undo any filter. Rows are inflated from getContentLayoutResId and filled by
 * populateItem, and taps go to the listener set with setOnItemClickListener.
 */
package com.hovrcarpool.hovrandroid.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over one row layout: subclasses give the layout and fill a row; the items can be
 * added, cleared, clicked and filtered by the text a [FilterConsumer] gives for each item.
 */
abstract class BaseRecyclerAdapter<T> : RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder>(), Filterable {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface RecyclerClick<T> {
        fun onItemClick(position: Int, item: T)
    }

    interface FilterConsumer<T> {
        fun apply(item: T): String
    }

    /**
     * It is set from the parent in onCreateViewHolder, so reading it before the first row is
     * created throws.
     */
    lateinit var context: Context
    private val allItems = ArrayList<T>()
    private var items: List<T> = allItems
    private var clickListener: RecyclerClick<T>? = null
    private var filterConsumer: FilterConsumer<T>? = null

    abstract fun getContentLayoutResId(): Int

    abstract fun populateItem(itemView: View, item: T, position: Int)

    fun addAll(list: List<T>) {
        allItems.addAll(list)
        items = allItems
        notifyDataSetChanged()
    }

    fun clear() {
        allItems.clear()
        items = allItems
        notifyDataSetChanged()
    }

    fun getItemAtPosition(position: Int): T = items[position]

    fun setOnItemClickListener(listener: RecyclerClick<T>) {
        clickListener = listener
    }

    fun setFilterConsumer(consumer: FilterConsumer<T>) {
        filterConsumer = consumer
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(LayoutInflater.from(context).inflate(getContentLayoutResId(), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        populateItem(holder.itemView, item, position)
        // The position is read from the holder at tap time, so it follows moves made since the
        // bind, while the item is the one captured here.
        holder.itemView.setOnClickListener { clickListener?.onItemClick(holder.adapterPosition, item) }
    }

    override fun getItemCount(): Int = items.size

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val text = constraint?.toString()?.trim().orEmpty()
            val consumer = filterConsumer
            // Empty or whitespace-only text, or no consumer set, yields every item. Otherwise an
            // item stays when its consumer text contains the trimmed query, ignoring case; for
            // example, "van" keeps "Van 11".
            val found = if (text.isEmpty() || consumer == null) allItems
            else allItems.filter { consumer.apply(it).contains(text, ignoreCase = true) }
            return FilterResults().apply { values = found; count = found.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Filter runs performFiltering off the main thread and publishResults on it, so items
            // is swapped and the list redrawn on the UI thread.
            items = results.values as List<T>
            notifyDataSetChanged()
        }
    }
}
