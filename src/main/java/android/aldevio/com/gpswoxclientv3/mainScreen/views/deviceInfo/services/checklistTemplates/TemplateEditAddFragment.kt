/*
 * Full-screen dialog that receives its template and view model by field assignment in newInstance,
 * not through arguments. Both must therefore be set before the dialog is shown. Each row is a
 * plain EditText in llRows whose tag holds the server row id, or null for a new row. Saving walks
 * those rows and splits them into rows to update and rows to create. The dialog closes once the
 * view model reports success.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.aldevio.com.gpswoxclientv3.models.services.checklist.TemplateData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.fragment_template_edit_add.view.*

/**
 * Adds a checklist template or edits one: its name, type and rows. A row left empty is dropped.
 */
class TemplateEditAddFragment : DialogFragment() {

    var template: TemplateData? = null
    // Must be set before onViewCreated runs, because that method reads it straight away.
    lateinit var viewModel: ServiceTemplatesViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimations
        return inflater.inflate(R.layout.fragment_template_edit_add, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        template?.let {
            view.etTemplateName.setText(it.name)
            // Type 2 shows as service checklist, and any other value shows as pre-start.
            view.rgType.check(if (it.type == 2) R.id.rbServiceChecklist else R.id.rbPreStart)
            it.rows.forEach { row -> addRow(row.activity, row.id) }
        }
        view.btnAddRow.setOnClickListener { addRow("", null) }
        view.btnSaveTemplate.setOnClickListener {
            val title = view.etTemplateName.text.toString()
            if (title.isBlank()) {
                Toast.makeText(requireContext(), getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Saves 2 for service checklist and 1 otherwise.
            val type = if (view.rgType.checkedRadioButtonId == R.id.rbServiceChecklist) 2 else 1
            val existingRows = mutableMapOf<String, String>()
            val newRows = arrayListOf<String>()
            for (i in 0 until view.llRows.childCount) {
                val row = view.llRows.getChildAt(i) as EditText
                val activity = row.text.toString()
                if (activity.isBlank()) continue
                // A tagged row is keyed as rows[<id>], so tag 7 gives "rows[7]"; if two rows share
                // an id, the later text wins. Untagged rows are new and keep their on-screen
                // order.
                if (row.tag != null) existingRows["rows[${row.tag}]"] = activity else newRows.add(activity)
            }
            // With a template, both maps go to updateTemplateData. Without one, only newRows
            // reaches createNewTemplate, and existingRows is empty anyway because every row added
            // then has a null tag.
            template?.let { viewModel.updateTemplateData(it.id, title, existingRows, newRows, type) }
                ?: viewModel.createNewTemplate(title, newRows, type)
        }
        viewModel.observeSuccess().observe(viewLifecycleOwner, Observer {
            if (it == true) {
                viewModel.resetDialog()
                // dismissAllowingStateLoss still closes the dialog if the observer fires after the
                // activity has saved its state.
                dismissAllowingStateLoss()
            }
        })
    }

    private fun addRow(activity: String, rowId: Int?) {
        requireView().llRows.addView(EditText(requireContext()).apply {
            hint = getString(R.string.service_add_row)
            setText(activity)
            // This tag is what lets the save step tell edited rows from new ones.
            tag = rowId
        })
    }

    override fun onStart() {
        super.onStart()
        // Setting the window to MATCH_PARENT in both directions makes the dialog fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun getTheme(): Int = R.style.FullScreenDialogStyle

    companion object {
        fun newInstance(template: TemplateData? = null, viewModel: ServiceTemplatesViewModel): TemplateEditAddFragment {
            val fragment = TemplateEditAddFragment()
            fragment.template = template
            fragment.viewModel = viewModel
            return fragment
        }
    }
}
