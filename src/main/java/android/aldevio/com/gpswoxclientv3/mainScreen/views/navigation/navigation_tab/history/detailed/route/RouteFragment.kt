/*
 * Shows a vertical timeline of history items taken from a view model shared with the host
 * activity. onCreateView inflates the layout and builds the adapter, and the observer set up in
 * onActivityCreated then pushes each new list into it with submitList. Tapping a row stores that
 * item in the shared view model and navigates to the map destination.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.route

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsViewModel
import android.aldevio.com.gpswoxclientv3.utils.adapters.HistoryTimelineAdapter
import android.aldevio.com.gpswoxclientv3.utils.helpers.LanguageHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvifen.GPScontrolTAC.R

class RouteFragment: Fragment(){
    private lateinit var rootView: View
    lateinit var adapter: HistoryTimelineAdapter

    /**
     * Scoped to the activity, not this fragment, so other screens of the same activity see the
     * same timeline and selected item. activity!! throws if the fragment is not attached when this
     * is first read.
     */
    val sharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(HistoryDetailsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView=inflater.inflate(R.layout.fragment_route,container,false)
        initRc()
        return rootView
    }

    private fun initRc() {
        adapter= HistoryTimelineAdapter({ item ->
            sharedViewModel.selectedRouteItem(item)
            findNavController().navigate(R.id.historyMapFragment)
        }, LanguageHelper.changeLang(context))

        rootView.findViewById<RecyclerView>(R.id.rcHistoryTimeline).apply {
            layoutManager = LinearLayoutManager(this@RouteFragment.context, RecyclerView.VERTICAL, false)
            adapter = this@RouteFragment.adapter

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setObservers()
    }

    private fun setObservers() {
        // Tied to the view lifecycle, so updates stop when the view is destroyed. adapter is
        // already set here because onCreateView runs before onActivityCreated.
        sharedViewModel.observeItemsForTimeline().observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })
    }
}
