/*
 * Shows checklist photos in a RecyclerView as RowImage rows, each with an image loaded by Glide
 * and a delete button. The caller submits lists, and DiffUtil matches rows by id and redraws a row
 * only when its url changes. Long-pressing a photo calls openFullView, and pressing the button
 * calls delete, both with that row's RowImage. The adapter never removes items itself, so the
 * shown list changes only when a new list is submitted.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.aldevio.com.gpswoxclientv3.models.services.checklist.RowImage
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.alvifen.GPScontrolTAC.R

class PhotoWithDeleteAdapter(
    private val delete: ((photo: RowImage) -> Unit),
    private val openFullView: ((photo: RowImage) -> Unit)
) : ListAdapter<RowImage, PhotoWithDeleteAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<RowImage>() {
            override fun areItemsTheSame(oldItem: RowImage, newItem: RowImage): Boolean {
                return oldItem.id == newItem.id
            }

            // Only the url counts as content, so a row with the same id and url is not rebound
            // even if its other fields differ.
            override fun areContentsTheSame(oldItem: RowImage, newItem: RowImage): Boolean {
                return oldItem.url == newItem.url
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image_with_delete, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position), delete, openFullView)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(
            image: RowImage,
            delete: ((photo: RowImage) -> Unit),
            openFullView: (photo: RowImage) -> Unit
        ) {
            Glide.with(itemView.context)
                .load(image.url)
                .into(itemView.findViewById<ImageView>(R.id.ivPhoto))
            // Returning true consumes the long press, so no further long-click handling runs for
            // it.
            itemView.findViewById<ImageView>(R.id.ivPhoto).setOnLongClickListener {
                openFullView.invoke(image)
                return@setOnLongClickListener true
            }
            itemView.findViewById<Button>(R.id.btnDeletePhoto).setOnClickListener {
                delete.invoke(image)
            }
        }
    }
}
