/*
 * Shows one checklist row's photos in a full-screen dialog, newest id first, and lets the user
 * open or delete each one. The companion factory hands in the row and the shared view model.
 * Delete taps only ask the view model; the list changes once its deletedImage emits, which
 * onActivityCreated observes. Each handled deletion updates the local row and passes it back to
 * the view model.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.content.Intent
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServicesAddEditViewModel
import android.aldevio.com.gpswoxclientv3.models.services.checklist.Row
import android.aldevio.com.gpswoxclientv3.utils.adapters.PhotoWithDeleteAdapter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.fragment_row_images.view.*

class RowImagesFragment : DialogFragment() {

    // The row whose images are listed; after each deletion it is replaced by a copy holding the
    // shortened list.
    var rowData: Row? = null
    lateinit var viewModel: ServicesAddEditViewModel
    lateinit var adapter: PhotoWithDeleteAdapter
    val ok = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimations

        return inflater.inflate(R.layout.fragment_row_images, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Delete does not touch the list here; the change arrives later through deletedImage.
        // Opening a photo hands its URL to any app that can view it.
        adapter = PhotoWithDeleteAdapter(delete = {
            viewModel.deletePhoto(it)
        }, openFullView = {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(it.url)
            startActivity(intent)
        })
        requireView().rvPhotos.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().rvPhotos.adapter = adapter
        rowData?.image?.let {
            // Sorted by id, highest first: ids 3, 7, 5 show as 7, 5, 3.
            adapter.submitList(it.sortedByDescending { it.id } )
        } ?: let {
            // A missing row or a row without an image list closes the dialog.
            dismissAllowingStateLoss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A dialog the system recreated has no row and no view model; it is already dismissing.
        rowData ?: return

        // Drops the deleted image from the row and pushes the updated row back to the view model
        viewModel.deletedImage.observe(viewLifecycleOwner, Observer {
            // Null is the cleared state set below and is skipped.
            it?.let { image ->
                rowData?.image?.let { list ->
                    var newList = list.toMutableList()

                    // Matched by id; if no image matches, the list stays as it was but is still
                    // re-shown and sent back.
                    val imageToRemove = newList.find { toFindImage -> image.id == toFindImage.id }

                    imageToRemove?.let { toBeRemoved ->
                        newList.remove(toBeRemoved)
                    }

                    adapter.submitList(newList.sortedByDescending { it.id })
                    rowData = rowData?.copy(image = newList)

                    // Cleared so LiveData does not hand the same deletion again to a later
                    // observer.
                    viewModel.deletedImage.value = null

                    viewModel.updateRowsList(rowData?.copy(image = newList))
                }
            }
        })

        requireView().fabClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to the full width and height of the screen.
        dialog?.let {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog!!.window?.setLayout(width, height)
        }
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogStyle
    }

    companion object {
        fun newInstance(
            viewModel: ServicesAddEditViewModel,
            rowData: Row
        ): RowImagesFragment {
            // rowData and viewModel are set as fields, not arguments, so they are lost if the
            // system recreates the fragment; a missing row then dismisses it in onViewCreated and
            // onActivityCreated leaves the view model alone.
            val newFragment = RowImagesFragment()
            newFragment.rowData = rowData
            newFragment.viewModel = viewModel
            return newFragment
        }

    }

}
