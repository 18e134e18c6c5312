/*
 * Gives each tools-list holder a bind method typed to its own row class, so one adapter can hold
 * them all.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters.tools_adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}
