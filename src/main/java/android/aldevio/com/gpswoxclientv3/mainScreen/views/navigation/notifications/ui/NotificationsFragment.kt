/*
 * Shows a paged list of notifications in a RecyclerView. It asks for more pages as the user
 * scrolls to the bottom, and a swipe refresh starts again from page 1. Views are wired in
 * onCreateView, but both view models are obtained later in onActivityCreated. Each fetch goes
 * through NotificationsViewModel.fetchNotifications, and two LiveData observers handle the
 * results: notificationsData records the last page or shows errors, and notificationsList fills
 * the adapter and advances currentPage. enableLoading and disableLoading set and clear
 * loadingNotifications and the progress bar, which decides whether the scroll listener may start
 * another fetch.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.notifications.ui

import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setGone
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setVisible
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.notifications.viewmodels.NotificationsViewModel
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.aldevio.com.gpswoxclientv3.models.CallError
import android.aldevio.com.gpswoxclientv3.models.notifications.NotificationsData
import android.aldevio.com.gpswoxclientv3.utils.adapters.NotificationsAdapter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alvifen.GPScontrolTAC.R

class NotificationsFragment : Fragment() {

    @JvmField
    val TAG = NotificationsFragment::class.java.simpleName

    lateinit var rootView : View
    private lateinit var viewModel : NotificationsViewModel
    lateinit var mMainFragmentsSharedViewModel: MainFragmentsSharedViewModel
    lateinit var notificationsAdapter: NotificationsAdapter
    lateinit var linearLayoutManager: LinearLayoutManager
    @JvmField
    var loadingNotifications = false
    /**
     * The next page to request. It is incremented only when a non-empty list arrives, so after an
     * empty or failed result the same page is requested again on the next scroll.
     */
    @JvmField
    var currentPage = 1
    /**
     * The upper bound used before any response has arrived. setLastPage overwrites it whenever a
     * response carries a last_page.
     */
    @JvmField
    var lastPage = 5

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.notifications_fragment, container, false)
        setRefreshListener()
        setNotificationsAdapter()
        setupNotificationsRc()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(NotificationsViewModel::class.java)
        // The shared model is scoped to the activity, so anything else in that activity observing
        // it sees the clicks passed to setNotificationClick. The !! throws if the fragment has no
        // activity.
        mMainFragmentsSharedViewModel = activity?.let { ViewModelProviders.of(it).get(MainFragmentsSharedViewModel::class.java) }!!
        setObservers()
    }

    private fun setupNotificationsRc() {
        linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rootView.findViewById<RecyclerView>(R.id.rcNotifications).layoutManager = linearLayoutManager
        setupRcPagination()
    }

    private fun setupRcPagination() {
        rootView.findViewById<RecyclerView>(R.id.rcNotifications).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // only when scrolling down
                if (dy > 0) {
                    // Example: with 10 items, 4 visible and the first visible at position 6, 4 + 6
                    // >= 10, so a fetch of currentPage starts.
                    val visibleItemCount = linearLayoutManager.childCount // number of visible items
                    val totalItemCount = linearLayoutManager.itemCount // number of items in list
                    val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()

                    // The loadingNotifications flag keeps repeated scroll events from starting a
                    // second fetch before the list observer, or a failed result, clears it in
                    // disableLoading.
                    if (!loadingNotifications && visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                        // Paging stops once currentPage passes lastPage; lastPage starts at 5 and
                        // is replaced by the server's last_page, so with last_page 3 pages 1 to 3
                        // are fetched.
                        if (currentPage > lastPage) return
                        enableLoading()
                        viewModel.fetchNotifications(currentPage)
                    }
                }
            }
        })
    }

    fun enableLoading() {
        loadingNotifications = true
        // requireView throws if the fragment currently has no view, which applies to every helper
        // here that looks up views this way.
        requireView().findViewById<ProgressBar>(R.id.pbLoading).isVisible = true
    }

    fun disableLoading() {
        loadingNotifications = false
        requireView().findViewById<ProgressBar>(R.id.pbLoading).isVisible = false
    }


    private fun setRefreshListener() {
        rootView.findViewById<SwipeRefreshLayout>(R.id.srlNotificationsContainer).setOnRefreshListener {
            enableLoading()
            // A swipe refresh restarts paging from page 1 (the server counts from 1); the list
            // observer then moves currentPage on to 2 when results come back.
            currentPage = 1
            // Loading is enabled before the request, so the scroll listener cannot start an
            // overlapping fetch while the refresh is running.
            viewModel.fetchNotifications(currentPage)
        }
    }

    private fun setNotificationsAdapter() {
        // Row clicks are forwarded to the activity-scoped model. The lambda reads
        // mMainFragmentsSharedViewModel at click time, and that field is assigned only in
        // onActivityCreated.
        notificationsAdapter = NotificationsAdapter {
            mMainFragmentsSharedViewModel.setNotificationClick(it)
        }
        rootView.findViewById<RecyclerView>(R.id.rcNotifications).adapter = notificationsAdapter
    }

    companion object {
        fun newInstance(): NotificationsFragment {
            return NotificationsFragment()
        }
    }

    private fun setObservers() {
        viewModel.notificationsData.observe(this, Observer {
            // The refresh spinner is stopped on every result, whether it is a success, an error or
            // a failed request.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlNotificationsContainer).isRefreshing = false
            if (it != null) {
                if (it.errorBody == null) {
                    requireView().findViewById<TextView>(R.id.tvNoData).setGone()
                    // On success only the page bound is updated here. The items themselves arrive
                    // through notificationsList, whose observer clears loading.
                    setLastPage(notificationsData = it.notificationsData)
                } else {
                    handleError(errorBody = it.errorBody)
                    // No list update follows an error, so loading is cleared here.
                    disableLoading()
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvNoData).setVisible()
                disableLoading()
            }
        })

        viewModel.notificationsList.observe(this, Observer {
            Log.e(TAG, "Event List observer called, list size ->: ${it.size}")
            Log.e(TAG, "Event List observer called, list pointer in memory ->: ${it}")
            requireView().findViewById<TextView>(R.id.tvNoData).setGone()
            if (it == null) {
                requireView().findViewById<TextView>(R.id.tvNoData).setVisible()
            } else {
                if (it.size > 0) {
                    requireView().findViewById<TextView>(R.id.tvNoData).setGone()
                    requireView().findViewById<RecyclerView>(R.id.rcNotifications).setVisible()
                    notificationsAdapter.submitList(it)
                    // currentPage advances once for each non-empty list, so after page 1 loads,
                    // the next scroll to the bottom requests page 2.
                    currentPage++
                } else {
                    requireView().findViewById<TextView>(R.id.tvNoData).setVisible()
                    requireView().findViewById<RecyclerView>(R.id.rcNotifications).setGone()
                }
            }
            // Loading is cleared for every list value, including an empty list.
            disableLoading()

        })
    }

    /**
     * Statuses -98 and -99 show fixed string resources, and any other status shows the server's
     * message. If either the status or the message is missing, nothing is shown.
     */
    fun handleError(errorBody: CallError?) {
        val message = errorBody?.message
        val status = errorBody?.status
        if (status == null || message == null) {
        } else if (status == -98) {
            Toast.makeText(requireActivity(), R.string.errorHappened, Toast.LENGTH_SHORT).show()
        } else if (status == -99) {
            Toast.makeText(requireActivity(), R.string.check_network_connection, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A null data object or a null last_page leaves lastPage unchanged.
     */
    fun setLastPage(notificationsData: NotificationsData?) {
        notificationsData?.last_page?.let {
            lastPage = it
        }
    }

}
