/*
 * Lists the rows of one checklist. Each row shows its activity text and a checkable completed
 * state, a photo button that appears only when the row has images, and an upload button. Tapping
 * the check control flips completed directly on the Row object and then reports the row through
 * onCheckClick. A row with no image that is not yet completed is refused, and errorMessage is
 * called instead. DIFF treats rows with the same id as unchanged when their activity, their
 * completed flag and their image count all match.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.aldevio.com.gpswoxclientv3.models.services.checklist.Row
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.item_service_checklist_row.view.*

class ServiceChecklistRowsAdapter(
    private val onCheckClick: (Row) -> Unit,
    private val onUploadClick: (Row) -> Unit,
    private val errorMessage: (String) -> Unit,
    private val onPhotoClick: (Row) -> Unit,
) : ListAdapter<Row, ServiceChecklistRowsAdapter.ViewHolder>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Row>() {
            override fun areItemsTheSame(oldItem: Row, newItem: Row): Boolean {
                return oldItem.id == newItem.id
            }

            // Only the image count is compared, so replacing one photo with another leaves the
            // count at 1 and the row is not rebound.
            override fun areContentsTheSame(oldItem: Row, newItem: Row): Boolean {
                return oldItem.activity == newItem.activity &&
                        oldItem.completed == newItem.completed &&
                        oldItem.image.size == newItem.image.size
            }

        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(
            item: Row,
            onCheckClick: (Row) -> Unit,
            onUploadClick: (Row) -> Unit,
            errorMessage: (String) -> Unit,
            onPhotoClick: (Row) -> Unit,
        ) {
            itemView.tvActivity.text = item.activity
            itemView.rbActive.isChecked = item.completed

            if (!item.image.isNullOrEmpty()){
                itemView.fabPhoto.show()
                itemView.fabPhoto.setOnClickListener {
                    onPhotoClick.invoke(item)
                }
            } else {
                // The button is hidden explicitly so that a recycled view from a row with photos
                // does not keep showing it.
                itemView.fabPhoto.hide()
            }

            // The control's own checked state may change on tap, so every path below sets
            // isChecked from the model.
            itemView.rbActive.setOnClickListener {
                // An unfinished row cannot be completed without a photo
                if (item.image.isNullOrEmpty() && !item.completed) {
                    // For example, a row with no image and completed false stays unchecked, shows
                    // the missing_photo text and never reaches onCheckClick. A completed row
                    // without an image can still be unchecked.
                    itemView.rbActive.isChecked = false
                    errorMessage.invoke(it.context.getString(R.string.missing_photo))
                    return@setOnClickListener
                }

                // This mutates the Row instance held in the adapter's list, so the list data
                // changes without a new submission.
                item.completed = !item.completed
                itemView.rbActive.isChecked = item.completed
                onCheckClick.invoke(item)
            }


            // Upload is enabled on every row, whether or not it has photos.
            itemView.fabUpload.setOnClickListener {
                onUploadClick.invoke(item)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_service_checklist_row, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item, onCheckClick, onUploadClick, errorMessage, onPhotoClick)
    }


}
