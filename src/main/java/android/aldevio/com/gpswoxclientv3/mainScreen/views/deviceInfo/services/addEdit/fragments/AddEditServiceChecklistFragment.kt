/*
 * Shows a service's checklist rows in a list and lets the user add rows from templates, through a
 * ServicesAddEditViewModel shared at activity scope with the other add/edit screens. Setup after
 * activity creation builds the adapter first, then the click handlers, then the LiveData
 * observers. The observers push checklist and template results into the views and turn one-shot
 * update signals into reloads. While this view exists the shared save icon stays hidden, and
 * templates are fetched again one second after each attach and each resume.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.fragments

import android.content.Context
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServicesAddEditViewModel
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates.ServiceChecklistRowFragment
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates.ServicesChecklistTemplatesActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setGone
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setVisible
import android.aldevio.com.gpswoxclientv3.utils.adapters.ServiceCheckiListAdapter
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.fragment_add_edit_service_checklist.view.*
import org.jetbrains.anko.selector
import org.jetbrains.anko.startActivity

class AddEditServiceChecklistFragment : Fragment(R.layout.fragment_add_edit_service_checklist) {

    lateinit var adapter: ServiceCheckiListAdapter

    /**
     * Resolved on first use from the host activity, so this fragment sees the same instance and
     * data as its host.
     */
    val sharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ServicesAddEditViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays hidden until the templates observer gets a non-empty template list.
        view.fabAdd.hide()
        sharedViewModel.hideSaveIcon()
    }

    override fun onDestroyView() {
        // Called before the superclass teardown, so leaving this screen puts back the icon hidden
        // in onViewCreated.
        sharedViewModel.showSaveIcon()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        val handler = Handler()
        // The fetch runs one second after each resume, so returning from the templates activity
        // reloads the list.
        handler.postDelayed({
            sharedViewModel.fetchTemplatesList()
        }, 1000)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // init must run before setObservers, because the checklist observer calls submitList on
        // the lateinit adapter.
        init()
        setListeners()
        setObservers()
    }

    private fun setListeners() {
        requireView().fabTemplate.setOnClickListener {
            requireActivity().startActivity<ServicesChecklistTemplatesActivity>()
        }
    }

    private fun init() {
        adapter = ServiceCheckiListAdapter(
            onItemClick = { data ->
                fragmentManager?.let {
                    // Opens a dialog for the tapped row, handing it the shared view model; nothing
                    // opens while fragmentManager is null.
                    ServiceChecklistRowFragment.newInstance(sharedViewModel, data).show(it, "row")
                }
            },
            onDeleteClick = {
                this.sharedViewModel.deleteServiceChecklistItem(it)
            }
        )
        requireView().rvChecklist.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().rvChecklist.adapter = adapter
    }


    private fun setObservers() {
        // Registered on viewLifecycleOwner, so these observers are removed when the view is
        // destroyed.
        sharedViewModel.observeServiceChecklist().observe(viewLifecycleOwner, Observer { it ->
            requireView().pbLoader.setGone()
            // Both a null response and null or empty data show the no-data text instead of the
            // list.
            it?.also { response ->
                response.data.also { list ->
                    if (list != null && list.isNotEmpty()) {
                        requireView().tvNoData.setGone()
                        requireView().rvChecklist.setVisible()
                        adapter.submitList(emptyList())
                        // Sorted by name in descending order, so names B, A, C appear as C, B, A.
                        adapter.submitList(list.sortedByDescending { it.name })
                    } else {
                        requireView().tvNoData.setVisible()
                        requireView().rvChecklist.setGone()
                    }
                }
            } ?: run {
                requireView().tvNoData.setVisible()
                requireView().rvChecklist.setGone()
            }
        })

        sharedViewModel.observeTemplatesList().observe(viewLifecycleOwner, Observer {
            if (it.templateData.isNotEmpty()) {
                requireView().fabAdd.show()
                requireView().fabAdd.setOnClickListener { view ->
                    val optionsList = it.templateData.map { template -> template.name }
                    requireActivity().selector("Templates", optionsList) { _, index ->
                        this.sharedViewModel.addSelectedTemplate(it.templateData[index])
                    }
                }
            } else {
                requireView().fabAdd.hide()
            }
        })

        sharedViewModel.obserbeUpdateAfterNewServiceChecklistAdd().observe(viewLifecycleOwner, Observer {
            this.sharedViewModel.updateServiceChecklist()
        })

        // LiveData hands its latest value to each new observer, so the value is reset to null
        // after handling. The null then reaches this observer and is skipped by it?.also, so one
        // signal causes only one reload.
        sharedViewModel.dissmiser.observe(viewLifecycleOwner, Observer {
            it?.also {
                this.sharedViewModel.updateServiceChecklist()
                this.sharedViewModel.dissmiser.value = null
            }
        })

        sharedViewModel.updateAllChecklist.observe(viewLifecycleOwner, Observer {
            it?.also {
                Toast.makeText(requireActivity(), "Updating...", Toast.LENGTH_SHORT).show()
                this.sharedViewModel.updateServiceChecklist()
                // Same reset as dissmiser, so the toast and reload run once for each signal.
                this.sharedViewModel.updateAllChecklist.value = null
            }
        })

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val handler = Handler()
        // Same delayed fetch as in onResume, and it runs one second after attaching.
        handler.postDelayed({
            this.sharedViewModel.fetchTemplatesList()
        }, 1000)
    }
}
