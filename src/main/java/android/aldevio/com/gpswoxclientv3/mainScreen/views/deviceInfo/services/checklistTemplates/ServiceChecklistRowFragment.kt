/*
 * Shows one checklist's rows in a full-screen dialog where the user can mark rows completed,
 * photograph a row, view a row's photos and sign the checklist. newInstance stores the view model
 * and starting Data. onViewCreated builds the adapter and seeds checklistRowDataAsLiveData.
 * onActivityCreated then registers observers that redraw the list and the signature area whenever
 * that LiveData changes. Results the view model publishes (uploadedRow, closeAfterSigne,
 * updatedRowAfeterDelete) are merged back into the rows or close the dialog. The adapter must
 * exist before the first observer callback, which this order of calls ensures.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.app.Activity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setGone
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setVisible
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServicesAddEditViewModel
import android.aldevio.com.gpswoxclientv3.models.services.checklist.Data
import android.aldevio.com.gpswoxclientv3.models.services.checklist.Row
import android.aldevio.com.gpswoxclientv3.utils.adapters.ServiceChecklistRowsAdapter
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.provider.MediaStore
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.dhaval2404.imagepicker.ImagePicker
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.fragment_service_checklist_row.view.*
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * Full-screen dialog for one checklist's rows. viewModel and checklistRowData are set only through
 * newInstance, not restored from a Bundle, so a recreated instance has no viewModel and closes.
 */
class ServiceChecklistRowFragment : DialogFragment() {

    /**
     * Starting data from newInstance; it is read again when a deleted-row update arrives and when
     * updateAfterSelect builds a new Data.
     */
    var checklistRowData: Data? = null
    /**
     * Working copy of the checklist; every local edit replaces its value, and its observer redraws
     * rows and the signature area.
     */
    var checklistRowDataAsLiveData: MutableLiveData<Data> = MutableLiveData()
    lateinit var viewModel: ServicesAddEditViewModel

    /**
     * Built in initAndSubmit during onViewCreated, before any observer that calls submitList is
     * registered.
     */
    lateinit var adapter: ServiceChecklistRowsAdapter


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimations

        return inflater.inflate(R.layout.fragment_service_checklist_row, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initAndSubmit()

        checklistRowData?.let {
            // With no rows the LiveData is never set, so the observer never fires and only the
            // empty-state text shows.
            if(it.rows.size > 0) {
                checklistRowDataAsLiveData.value = checklistRowData
            } else {
                requireView().tvNoData.setVisible()
            }
        }

        if(checklistRowData == null) {

            requireView().tvNoData.setVisible()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Returning the dismiss call skips setObservers, so no observer touches an uninitialized
        // viewModel.
        if(!::viewModel.isInitialized) return dismissAllowingStateLoss()
        setObservers()
    }

    private fun setObservers(){
        checklistRowDataAsLiveData.observe(this, Observer { checklistData ->

            val signature: Any? = checklistData.signature
            checkForSignature(signature, checklistData)

            // Sorting by activity, highest first, affects only the display; the LiveData keeps its
            // own order, and that order decides which row counts as last for the signature rule.
            // Activities 1, 3, 2 are shown as 3, 2, 1.
            adapter.submitList(checklistData.rows.toMutableList().sortedByDescending { it.activity})
        })

        viewModel.uploadedRow.observe(this, Observer {
            if(it != null){
                checklistRowDataAsLiveData.value?.let { data ->

                    val currentList = arrayListOf<Row>()
                    // Rows are removed from this separate list while data.rows is iterated, so the
                    // iterated list is not modified.
                    currentList.addAll(data.rows)

                    data.rows.forEach { row ->
                        if(it.id == row.id){
                            currentList.remove(row)
                        }
                    }

                    viewModel.updateAllChecklist.value = 1

                    // A row with a matching id is replaced and the uploaded row goes to the end:
                    // ids [1, 2, 3] with uploaded 2 become [1, 3, 2].
                    checklistRowDataAsLiveData.value = data.copy(rows = (currentList + it).toMutableList())

                    // Clearing the value stops the same row from being merged again; the null
                    // check above ignores this reset.
                    viewModel.uploadedRow.value = null

                }
            }
        })

        viewModel.closeAfterSigne.observe(this, Observer {
            if(it != null){
                if(it){
                    // Cleared before dismissing so the stored true is not delivered again to a
                    // later observer.
                    viewModel.closeAfterSigne.value = null
                    dismissAllowingStateLoss()
                }
            }
        })

        viewModel.updatedRowAfeterDelete.observe(this, Observer {
            if(it != null){
                viewModel.updatedRowAfeterDelete.value = null

                // Merges into the starting data held in the field, not the LiveData value, so
                // earlier local edits are not part of this list.
                checklistRowData?.let { checklistRowData ->
                    var updatedRowsList = checklistRowData.rows.toMutableList()

                    val oldRow = updatedRowsList.find { row -> row.id == it.id }

                    oldRow?.let { row -> updatedRowsList.remove(row) }

                    updatedRowsList.add(it)

                    adapter.submitList(updatedRowsList.sortedByDescending { it.activity})

                    viewModel.dissmiser.value = 1

                    dismissAllowingStateLoss()

                }
            }

            // Runs on every emission of updatedRowAfeterDelete, including those carrying null.
            viewModel.fetchTemplatesList()
        })
    }


    fun checkForSignature(signature: Any?, checklistData: Data) {
        if(signature == null){
            // The signature field is shown only when the last row is completed and no earlier row is open
            checklistData.rows.forEachIndexed { index, value ->

                if(index == checklistData.rows.size - 1 && value.completed){
                    requireView().signatureContainer.setVisible()
                } else if (!value.completed){
                    requireView().signatureContainer.setGone()
                    return
                }
            }
        }else{
            // An existing signature always shows the signature area with its text, whatever the
            // rows' state.
            requireView().signatureContainer.setVisible()
            requireView().etSignature.setText("${checklistData.signature}")
        }
    }


    private fun initAndSubmit() {

        requireView().fabClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // onCheckClick sends the completed status to the view model, then applies the same row
        // locally through updateAfterSelect.
        adapter =  ServiceChecklistRowsAdapter(
            onCheckClick = {
                viewModel.sendRowCompletedStatus(it)
                updateAfterSelect(it)
            },
            onUploadClick = {
                ImagePicker.with(this)
                    .crop(1f,1f)
                    .compress(1024)
                    .maxResultSize(1080, 1080)
                    .cameraOnly()
                    .start { resultCode, data ->
                        if (resultCode == Activity.RESULT_OK) {
                            val fileUri = data?.data
                            var ourBitmap: Bitmap? = null

                            try {
                                // If loading fails, the error is shown and nothing is uploaded.
                                ourBitmap = MediaStore.Images.Media.getBitmap(context?.contentResolver, fileUri)
                            }catch (e: IOException){
                                e.printStackTrace()
                                viewModel.setGlobalError(e.localizedMessage)
                                return@start
                            }

                            // The non-null assertion relies on the early return in the catch block
                            // whenever loading throws.
                            val encodedImage = encodeTobase64(ourBitmap!!)

                            // The PNG is sent as a data URI, with the media-type prefix before the
                            // Base64 text.
                            viewModel.uploadImage(it, "data:image/png;base64," + encodedImage)
                            Toast.makeText(requireActivity(), "Uploading...", Toast.LENGTH_SHORT).show()

                        } else if (resultCode == ImagePicker.RESULT_ERROR) {
                            Toast.makeText(requireActivity(), ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(requireActivity(), "Task Cancelled", Toast.LENGTH_SHORT).show()
                        }
                    }
            },
            errorMessage = {
                viewModel.setGlobalError(it)
            },
            onPhotoClick = {
                fragmentManager?.let { manager ->
                    RowImagesFragment.newInstance(viewModel, it).show(manager, "rowImage")
                }
            }
        )

        // The text in etSignature is sent as the signature for this checklist's id. Blank text
        // only reports an error and leaves the dialog open.
        requireView().btnSign.setOnClickListener {

            checklistRowDataAsLiveData.value?.let { checklistData ->

                val signaturePath = requireView().etSignature.text.toString()

                if(!signaturePath.isBlank()){

                    viewModel.signeChecklistRow(checklistData.id, signaturePath)
                    Toast.makeText(requireActivity(), "Uploading...", Toast.LENGTH_SHORT).show()

                    // dissmiser is set before the dialog closes, so the view model learns of the
                    // close.
                    viewModel.dissmiser.value = 1

                    dismissAllowingStateLoss()
                } else {
                    viewModel.setGlobalError("Signe is incorect!")
                }
            }
        }

        requireView().rvChecklistRows.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().rvChecklistRows.adapter = adapter
    }

    fun encodeTobase64(image: Bitmap): String {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 is ignored.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val b = baos.toByteArray()

        // Base64.DEFAULT inserts line breaks into the encoded text.
        return Base64.encodeToString(b, Base64.DEFAULT)
    }

    /**
     * Replaces the row with the same id by the given copy, placed last, then reapplies the
     * signature rule. [A, B, C] with B' becomes [A, C, B']; if no id matches, nothing changes.
     */
    fun updateAfterSelect(copy: Row) {

        checklistRowDataAsLiveData.value?.let { checklistRowData ->

            // Moves the selected row to the end of the list
            checklistRowData.rows.find { it.id == copy.id }?.let {

                // This removes the row from a copy of the list held by the LiveData, so the checklist
                // passed in keeps all its rows.
                val rows = checklistRowData.rows.minus(it)

                // The new Data is copied from the starting field, so fields other than rows come
                // from the data given to newInstance.
                checklistRowDataAsLiveData.value = rows.plus(copy).toMutableList().let {
                    this.checklistRowData?.copy(rows = it)
                }

                // Applies the same last-row rule as checkForSignature to the new list.
                checklistRowDataAsLiveData.value?.rows?.forEachIndexed { index, value ->

                    if(index == checklistRowDataAsLiveData.value!!.rows.size - 1 && value.completed){
                        requireView().signatureContainer.setVisible()
                    } else if (!value.completed){
                        requireView().signatureContainer.setGone()
                        return
                    }
                }
            }
        }

    }


    companion object {
        /**
         * Stores the view model and data directly on the instance; nothing goes into arguments.
         */
        fun newInstance(viewModel: ServicesAddEditViewModel, checklistRowData: Data? = null): ServiceChecklistRowFragment {

            val fragment = ServiceChecklistRowFragment()

            fragment.checklistRowData = checklistRowData

            fragment.viewModel = viewModel

            return fragment
        }
    }

    override fun onStart() {
        super.onStart()

        if(dialog != null){
            // Setting the layout here, after the dialog window exists, makes it fill the screen in
            // both directions.
            dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Supplies the dialog's full-screen style.
     */
    override fun getTheme(): Int = R.style.FullScreenDialogStyle
}
