/*
 * Shows a device's history as a list and a summary. The activity-scoped view model's history
 * result is observed; each new result clears the list, then fills the adapter with trimmed points
 * and sets the summary text fields. A loading result calls showLoading, and a failure shows a
 * toast with the error message. Tapping a row opens a street view intent for that point's
 * coordinates.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history.list

import android.content.Intent
import android.aldevio.com.gpswoxclientv3.base.BaseFragment
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history.HistoryViewModel
import android.aldevio.com.gpswoxclientv3.models.history.HistoryResponse
import android.aldevio.com.gpswoxclientv3.models.history.ItemX
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.hovrcarpool.hovrandroid.base.BaseRecyclerAdapter
import com.hovrcarpool.hovrandroid.util.Result
import com.alvifen.GPScontrolTAC.R

import kotlinx.android.synthetic.main.fragment_object_history_list.*

class ObjectHistoryList : BaseFragment(), BaseRecyclerAdapter.RecyclerClick<ItemX> {

    // Scoped to the activity, so this fragment reads the same history instance as other screens of
    // that activity.
    private val mSharedViewModel: HistoryViewModel by activityViewModels()
    private val adapter = ObjectHistoryListAdapter()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_object_history_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        rvObjectHistoryList.layoutManager = LinearLayoutManager(activity)
        rvObjectHistoryList.adapter = adapter
        adapter.setOnItemClickListener(this)

        // Observing with viewLifecycleOwner stops updates once the fragment's view is destroyed,
        // so the synthetic view references are not touched after that.
        mSharedViewModel.mHistoryData.observe(
                viewLifecycleOwner,
                Observer { response -> observeData(response) }
        )
    }

    private fun observeData(result: Result<HistoryResponse>) {
        // Each emission first hides loading and clears the adapter, so a new result replaces the
        // list instead of appending to it.
        hideLoading()
        adapter.clear()
        when (result) {
            is Result.Loading -> showLoading()
            is Result.Success -> {
                val mItemsList = mutableListOf<ItemX>()
                val data = result.data
                // Children take their parent's status before flattening; a parent with three
                // children gives three rows with that parent's status.
                data?.items?.forEach { item ->
                    item.items.forEach { itemX ->
                        itemX.status = item.status
                        mItemsList.add(itemX)
                    }
                }
                val startHistory = mItemsList.firstOrNull()
                val endHistory = mItemsList.lastOrNull()

                // Start and end points are kept as they are; only the points between them
                // are filtered and deduplicated by time and position.
                startHistory?.let { mItemsList.remove(it) }
                endHistory?.let { mItemsList.remove(it) }
                val pointsWithPosition = mItemsList.filter { it.getPosition() != null }
                // Time is deduplicated before position: A(t1,p1), B(t1,p2), C(t2,p1) keeps A and C
                // by time, then only A by position.
                val distinctByTime = pointsWithPosition.distinctBy { it.rawTime }
                val shownPoints = distinctByTime.distinctBy { it.getPosition() }.toMutableList()
                startHistory?.let { shownPoints.add(0, it) }
                // With a single point, start and end are the same object, so the identity check
                // stops it being added twice.
                endHistory?.takeIf { it !== startHistory }?.let { shownPoints.add(it) }

                this.adapter.addAll(shownPoints)
                // With null data, the summary fields keep their previous text.
                updateUI(result.data)
            }
            is Result.Failure -> Toast.makeText(activity, result.message.message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateUI(data: HistoryResponse?) {
        data?.let { itHistoryResponse ->
            tvDeviceName.text = itHistoryResponse.device.name
            tvMoveDuration.text = itHistoryResponse.moveDuration
            tvStopDuration.text = itHistoryResponse.stopDuration
            tvDistanceSum.text = itHistoryResponse.distanceSum
        }
    }

    override fun onItemClick(position: Int, item: ItemX) {
        // Any exception from starting the intent, such as when no app handles it, is caught and
        // shown as a toast rather than crashing.
        try {
            val gmmIntentUri =
                    Uri.parse("google.streetview:cbll=" + item.lat + "," + item.lng)
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)
        } catch (e: Exception) {
            makeToast("GOOGLE_MAP_NOT_FOUND")
            e.printStackTrace()
        }
    }


}
