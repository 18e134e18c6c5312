/*
 * Shows the events of the device selected in an activity-scoped view model and loads further pages
 * as the user scrolls to the bottom. onCreateView inflates the layout and attaches the adapter,
 * and onActivityCreated then registers the observers, so the root view and adapter exist before
 * any data arrives. A device selection sets the title, wires the listeners and requests that
 * device's events. The fragment's own view model then drives the adapter, the loader, the
 * empty-state text and the error toasts.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceEvents

import android.content.Intent
import android.aldevio.com.gpswoxclientv3.login.views.LoginActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceEvents.viewmodelRepository.DeviceEventsViewModel
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.utils.adapters.NotificationsAdapter
import android.aldevio.com.gpswoxclientv3.utils.networking.FreeRequestCallers
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvifen.GPScontrolTAC.R

import kotlinx.android.synthetic.main.device_events_fragment.view.*

import net.alexandroid.shpref.ShPref

class DeviceEventsFragment : Fragment() {

    /**
     * Scoped to the hosting activity, so every fragment of that activity gets the same instance;
     * activity!! throws if this is first read while the fragment is detached.
     */
    val sharedViewModel by lazy { ViewModelProviders.of(activity!!).get(MainFragmentsSharedViewModel::class.java) }
    /**
     * Scoped to this fragment, so its event list and paging state last only as long as the
     * fragment.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this).get(DeviceEventsViewModel::class.java)
    }
    lateinit var rootView: View
    lateinit var eventsAdapter: NotificationsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.device_events_fragment, container, false)

        prepareRv()

        return rootView
    }

    private fun prepareRv() {
        // The click lambda is empty, so tapping an event does nothing.
        eventsAdapter = NotificationsAdapter { }
        rootView.rcDeviceEvents.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rootView.rcDeviceEvents.adapter = eventsAdapter
    }

    companion object {
        fun newInstance() =
            DeviceEventsFragment().apply {

            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setObservers()
    }

    private fun setObservers() {

        sharedViewModel.observeSelectedDevice().observe(viewLifecycleOwner, Observer { dev ->

            if (dev != null && dev.id != 0){
                setDeviceTitle(dev)

                setListeners(dev)
                viewModel.getDeviceEvents(dev.id)
            }else{
                sharedViewModel.showBottomNavigation(false)
            }
        })

        viewModel.observeErrorMessage().observe(this, Observer { message ->

            if (message == "response_just_error") {
                val text = getString(R.string.something_wrong)
                Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            }
        })

        viewModel.observeDeviceEventsList().observe(this, Observer { deviceEvents ->

            rootView.pbEventLoader.visibility = View.GONE

            // Submitted even when empty, so another device's events never stay on show.
            eventsAdapter.submitList(deviceEvents)
            if (deviceEvents != null && deviceEvents.isNotEmpty()) {

                Log.e("lis", "submited list, size ${deviceEvents.size}")
                rootView.tvNoEvents.visibility = View.GONE
                rootView.pbEventLoader.visibility = View.GONE


            } else {
                Log.e("lis", "submited list null")
                rootView.tvNoEvents.visibility = View.VISIBLE
            }

        })

    }

    fun setListeners(dev: Device) {
        // Preferences are cleared once the logout token was sent, as that request still needs the
        // session; the user comes back signed out even if this activity is restored.
        rootView.fabMoreEvents.setOnClickListener{
            // The clear runs in the request's callback, while the login screen is started right
            // away without waiting for it.
            FreeRequestCallers.updateTokenServerRequest("logoutkey") { ShPref.clear() }
            startActivity(Intent(requireActivity(), LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

            activity?.finish()

        }

        // Request the next page once the list is scrolled to its bottom
        rootView.nsvDeviceEventsContainer.viewTreeObserver.addOnScrollChangedListener {
            val view = rootView.nsvDeviceEventsContainer.getChildAt(rootView.nsvDeviceEventsContainer.childCount - 1)
            // The last child's bottom minus the visible bottom edge: a child bottom of 2000 with
            // height 800 and scrollY 1200 gives 0, which means fully scrolled.
            val diff = view.bottom - (rootView.nsvDeviceEventsContainer.height + rootView.nsvDeviceEventsContainer.scrollY)

            // The loading check stops repeated scroll callbacks at the bottom from requesting the
            // same next page twice.
            if (diff == 0 && !viewModel.isLoadingNewEvents()) {
                viewModel.getNextPage()
                rootView.pbEventLoader.visibility = View.VISIBLE
            }
        }

    }

    fun setDeviceTitle(dev: Device){
        // The device name and the localized events label are joined by a single space.
        rootView.tvDeviceNameEvents.text = "${dev.name} ${getString(R.string.events)}"
    }

}
