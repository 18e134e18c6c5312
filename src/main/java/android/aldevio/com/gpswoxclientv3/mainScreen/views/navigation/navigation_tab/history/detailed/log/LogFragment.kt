/*
 * Shows a device's history log as a list with a summary card above it, sharing
 * HistoryDetailsViewModel with the host activity. onCreateView inflates the layout, sets up the
 * RecyclerView adapter and the scroll listener, and onActivityCreated then registers observers
 * tied to the view lifecycle. Reaching the bottom of the scroll container asks the view model for
 * more messages and shows a spinner. Each incoming message list is filtered off the main thread,
 * handed to the adapter, and the spinner is hidden. Tapping an entry stores it in the view model
 * and opens a detail dialog.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.log

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsViewModel
import android.aldevio.com.gpswoxclientv3.models.history.HistoryResponse
import android.aldevio.com.gpswoxclientv3.models.history.historyMessages.Data
import android.aldevio.com.gpswoxclientv3.utils.adapters.DataLogAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvifen.GPScontrolTAC.R

import kotlinx.android.synthetic.main.fragment_log.*
import kotlinx.android.synthetic.main.fragment_log.view.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class LogFragment: Fragment() {
    /**
     * The instance is scoped to the activity, so other fragments and the dialog share it;
     * activity!! throws if this is read before the fragment is attached.
     */
    val sharedViewModel: HistoryDetailsViewModel by lazy {
        ViewModelProviders.of(activity!!).get(HistoryDetailsViewModel::class.java)
    }
    private lateinit var rcAdapter: DataLogAdapter
    private lateinit var scrollListener: ViewTreeObserver.OnScrollChangedListener
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_log, container, false)
        prepareRc()
        setupListeners()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are registered here, after onCreateView has set rootView and rcAdapter, which
        // their callbacks use.
        setObservers()
    }

    private fun setupListeners() {
        // Load the next page of messages once the scroll view reaches its bottom
        scrollListener = ViewTreeObserver.OnScrollChangedListener {
            // diff is the gap between the last child's bottom and the visible bottom; e.g. a child
            // bottom of 2000, a height of 800 and a scrollY of 1200 give 0.
            val view: View = rootView.nsvLogContainer!!.getChildAt(rootView.nsvLogContainer!!.childCount - 1)
            val diff: Int = view.bottom - (rootView.nsvLogContainer!!.height + rootView.nsvLogContainer!!.scrollY)

            // Only an exact match triggers a load, so any nonzero gap does nothing.
            if (diff == 0) {
                // No fetch is started while the view model reports isLoading.
                if (!sharedViewModel.isLoading) {
                    rootView.pbLoading.visibility = View.VISIBLE
                    sharedViewModel.fetchDeviceMessages()
                }
            }
        }
        rootView.nsvLogContainer!!.viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }

    override fun onDestroyView() {
        // The listener ended up on the window's observer, which outlives this view; the view has
        // left the window by now, so that observer is reached through the window's decor view.
        requireActivity().window.decorView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        super.onDestroyView()
    }

    private fun prepareRc() {
        rcAdapter = DataLogAdapter { selectedData ->
            if (!sharedViewModel.logClicked) {
                // The flag is set before the dialog opens, so repeated taps open it only once;
                // nothing in this fragment resets it.
                sharedViewModel.logClicked = true
                sharedViewModel.setSelectedLog(selectedData)
                val fragment = LogDialogFragment.newInstance()
                // Without a fragment manager no dialog is shown.
                fragmentManager?.beginTransaction()?.let { fragment.show(it, "detailedLog") }
            }
        }

        rootView.rcLog.layoutManager =
            LinearLayoutManager(
                context, RecyclerView.VERTICAL, false
            )

        rootView.rcLog.adapter = rcAdapter
    }

    private fun setObservers() {
        sharedViewModel.observeHistoryMessagesData().observe(viewLifecycleOwner,
            Observer {
                if (it != null) {
                    // Filtering runs on a background thread, and only the UI updates go back to
                    // the main thread.
                    doAsync {
                        val temp = mutableListOf<Data>()

                        // Entries whose time is an empty string are dropped and the rest keep
                        // their order; e.g. times "10:00", "", "10:05" leave two rows.
                        it.forEach { data ->
                            if (data.time != "") {
                                temp.add(data)
                            }
                        }

                        uiThread {
                            // A new list is built for every emission rather than changing the
                            // previous one.
                            rcAdapter.submitList(temp)
                            pbLoading.visibility = View.GONE
                        }
                    }
             }
        })
        sharedViewModel.observeHistoryResponse().observe(viewLifecycleOwner,
            Observer { cardInfo ->
                cardInfo?.let {
                    // A null response is skipped, so the card keeps its previous text.
                    setCardInfo(it)
                }
            })
    }

    fun setCardInfo(data: HistoryResponse) {
        rootView.tvDistanceSum!!.text = data.distanceSum
        rootView.tvTopSpeed!!.text = data.topSpeed
        rootView.tvMoveDuration!!.text = data.moveDuration
        rootView.tvStopDuration!!.text = data.stopDuration
        // A null fuel consumption shows as empty text.
        rootView.tvFuelConsumption!!.text = data.fuelConsumption ?: ""
    }
}
