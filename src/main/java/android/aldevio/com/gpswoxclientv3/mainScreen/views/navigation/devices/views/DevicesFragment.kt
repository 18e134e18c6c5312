/*
 * Shows a searchable, paged device list in a RecyclerView placed inside a scroll view, and routes
 * row actions to two view models. The device group comes from an activity-scoped shared view
 * model. Groups over 151 items are split into pages of 150, and reaching the bottom of the scroll
 * view submits the next page. Typing in the search field filters the full device list by name on a
 * background thread. Views are wired in onViewCreated, but both view models are assigned only in
 * onActivityCreated, so every listener that reads them relies on that call having already
 * happened.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.views

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditObjectActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.viewmodels.DevicesViewModel
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.utils.DevicesAdapter
import android.aldevio.com.gpswoxclientv3.utils.helpers.DialogsHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.alvifen.GPScontrolTAC.R

import kotlinx.android.synthetic.main.devices_fragment.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DevicesFragment: Fragment(R.layout.devices_fragment) {

    /**
     * Holds the device list, the chunked pages and the current page index, and is scoped to this
     * fragment.
     */
    lateinit var viewModel: DevicesViewModel
    /**
     * Scoped to the host activity, so other fragments of the same activity see the selected group
     * and device set here.
     */
    lateinit var sharedViewModel: MainFragmentsSharedViewModel
    /**
     * Created in prepareRecyclerView. The observers, the search field and the scroll listener all
     * replace its contents through submitList.
     */
    lateinit var adapter: DevicesAdapter

    companion object {
        fun newInstance(): DevicesFragment {
            return DevicesFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        prepareRecyclerView()
        setupSearch()
        setListeners()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(DevicesViewModel::class.java)
        // The `activity!!` call throws if the fragment is not attached to an activity when this
        // runs.
        sharedViewModel = ViewModelProviders.of(activity!!).get(MainFragmentsSharedViewModel::class.java)
        setObservers()
    }

    private fun prepareRecyclerView() {
        adapter = DevicesAdapter(
            clickListener = {
                this.onDeviceSelected(it)
            },
            moreClickListener = {
                onDeviceMoreClick(it)
            },
            checkClickListener = {
                onDeviceCheckboxClick(it)
            }
        )

        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rcDevicesSelect.layoutManager = manager
        rcDevicesSelect.adapter = adapter

        // Setup on scroll listener to add chunks of data to existing adapter
        nswDevicesFragment?.let { scrollView ->
            scrollView.viewTreeObserver?.addOnScrollChangedListener(object: ViewTreeObserver.OnScrollChangedListener {
                override fun onScrollChanged() {
                    val lastChild = scrollView.getChildAt(scrollView.childCount - 1)
                    // Example: a last child with its bottom at 2000, a scroll view 800 tall and
                    // scrollY 1200 gives diff 0, which triggers paging. Scrolling any less leaves
                    // diff positive.
                    val diff = lastChild.bottom - (scrollView.height + scrollView.scrollY)

                    // A difference of 0 means the last child's bottom edge is exactly at the
                    // visible bottom, so the next page is loaded only at the very end of the
                    // scroll. Groups that were not chunked leave chunkedList null, and a group
                    // whose last page is shown has no next page: both are skipped here.
                    val chunks = viewModel.getChunkedList()
                    if (diff == 0 && chunks != null && viewModel.getChunkedListPosition() + 1 < chunks.size) {
                        // Increment the position and change new data to adapter
                        val newPosition = viewModel.getChunkedListPosition() + 1
                        viewModel.setSelectedChunkedListPart(newPosition)
                        // The page index is stored before the list is requested, so the next
                        // scroll event starts from the new position.
                        adapter.submitList(viewModel.getNewChunkedList(newPosition))
                    }
                }
            })
        }
    }

    fun onDeviceMoreClick(deviceMore: Device) {

        val gson = Gson()

        // The device is passed to the dialog as a JSON string. If there is no fragment manager,
        // the method returns without showing anything.
        DeviceMoreFragment.newInstance(gson.toJson(deviceMore)).show(fragmentManager ?: return, "test")

    }

    fun onDeviceSelected(itemSelf: Device) {
        // pass selected device to shared model
        sharedViewModel.setSelectedDevice(itemSelf)
        // disable drawer
        sharedViewModel.disableDrawer(true)

    }

    fun onDeviceCheckboxClick(deviceCheck: Device) {
        // notify view model that user made a click on item checkbox
        viewModel.changeDeviceActivation(deviceCheck)
    }

    private fun setListeners() {
        fabAddNewDevice.setOnClickListener {
            context?.startActivity(Intent(context, AddEditObjectActivity::class.java))
        }
    }

    private fun setupSearch() {
        etSearchDevice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

                // An empty query restores the whole list from getDevicesList, not the page that
                // was shown before.
                if (sequence == null || sequence.isEmpty()) {
                    adapter.submitList(viewModel.getDevicesList())
                } else {
                    this@DevicesFragment.doAsync {

                        val matches = ArrayList<Device>()

                        // This loop runs off the main thread. Only the finished result is handed
                        // to uiThread, because the adapter must be updated on the main thread.
                        for (device in viewModel.getDevicesList()) {

                            // The match is a case-insensitive substring test, and a device with a
                            // null name never matches.
                            if (device.name?.toLowerCase()?.contains(sequence.toString().toLowerCase()) == true) {
                                matches.add(device)
                            }
                        }

                        uiThread {
                            adapter.submitList(matches.toMutableList())
                        }
                    }
                }
            }

        })
    }

    // start observers from view model
    private fun setObservers() {
        // All three observers are bound to viewLifecycleOwner, so they stop when the view is
        // destroyed and a recreated view does not add to them.
        sharedViewModel.selectedGroup.observe(viewLifecycleOwner, Observer { deviceGroup ->

            viewModel.setCurrentDevicesGroup(deviceGroup)

            // Example: 400 items split into pages of 150, 150 and 100, and only the first page is
            // shown. A group of exactly 151 items is shown whole, while 152 items become pages of
            // 150 and 2.
            if (deviceGroup.items.size > 151) {
                this.doAsync {

                    val chunk = deviceGroup.items.chunked(150)

                    uiThread {
                        // The pages and the index are set together on the UI thread, before the
                        // first page is submitted, so the scroll listener never reads a stale page
                        // list.
                        viewModel.setChunkedList(chunk)
                        viewModel.setSelectedChunkedListPart(0)
                        adapter.submitList(chunk[0])
                    }
                }
            } else {
                // A null page list switches off scroll paging for groups below the threshold.
                viewModel.setChunkedList(null)
                adapter.submitList(deviceGroup.items)
            }
        })

        viewModel.errorMessageObserver().observe(viewLifecycleOwner, Observer { message ->
            adapter.notifyDataSetChanged()
            DialogsHelper.notifyUserInView(
                context,
                500,
                flRootParent,
                NetworkingHelper.getRightErrorMessage(message)
            )
        })

        viewModel.successObserver().observe(viewLifecycleOwner, Observer (
            fun(device: Device) {
                // Publishes the updated device to the shared view model, where other observers of
                // deviceActive receive it.
                sharedViewModel.deviceActive.value = device
                DialogsHelper.notifyUserInView(
                    context,
                    200,
                    flRootParent,
                    "Atualizando"
                )
            }))
    }
}
