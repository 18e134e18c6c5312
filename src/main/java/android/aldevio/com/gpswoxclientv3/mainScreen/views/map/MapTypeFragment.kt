/*
 * A bottom sheet showing two horizontal image lists from the activity-scoped
 * MainFragmentsSharedViewModel: map types and map utilities. onCreateView inflates the layout,
 * sets both layout managers and builds the utilities adapter. onActivityCreated then subscribes to
 * both lists. Picking a map type passes its type to setMapType. Each utility selection is passed
 * to updateUtilitiesSelections. The map-type list gets a new adapter on every emission, while the
 * utilities adapter is reused and fed through submitList.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.map

import android.content.Context
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.aldevio.com.gpswoxclientv3.utils.adapters.MultiSelectImagesAdapter
import android.aldevio.com.gpswoxclientv3.utils.adapters.SelectableImageAdapter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.alvifen.GPScontrolTAC.R

class MapTypeFragment : BottomSheetDialogFragment() {

    /**
     * This is resolved on first access, not at construction. activity!! throws if the fragment is
     * detached at that moment.
     */
    val mMainFragmentsSharedViewModel: MainFragmentsSharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MainFragmentsSharedViewModel::class.java)
    }

    private var mContext: Context? = null
    /**
     * This is assigned in onCreateView. The observers in onActivityCreated read it, so they depend
     * on that order.
     */
    lateinit var mView:View

    companion object {
        fun newInstance(): MapTypeFragment {
            return MapTypeFragment()
        }

        val TAG: String = MapTypeFragment::class.java.simpleName
    }

    /**
     * This must be set before the utilities observer fires, which is why setupUtilitiesAdapter
     * runs in onCreateView.
     */
    lateinit var utilitiesAdapter:MultiSelectImagesAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mView = inflater.inflate(R.layout.fragment_map_type, container, false)

        mContext = context

        mView.findViewById<RecyclerView>(R.id.rcMapType).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        mView.findViewById<RecyclerView>(R.id.rcUtilities).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        setupUtilitiesAdapter()

        Log.e(TAG,"mapTypeFragment")

        mView.findViewById<RecyclerView>(R.id.rcUtilities).adapter = utilitiesAdapter

        return mView
    }

    private fun setupUtilitiesAdapter(){
        utilitiesAdapter = MultiSelectImagesAdapter{selectedItem->
            Log.e(TAG,"selectedItem: ${selectedItem.imageId}")
            mMainFragmentsSharedViewModel.updateUtilitiesSelections(selectedItem)

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        // Observing with the fragment itself, not viewLifecycleOwner, ties the subscription to the
        // fragment's lifecycle rather than its view.
        mMainFragmentsSharedViewModel.getMapTypesList().observe(this, Observer { mapTypeList ->

            mView.findViewById<RecyclerView>(R.id.rcMapType).adapter = SelectableImageAdapter(mapTypeList){
                val mapType = it.type
                mMainFragmentsSharedViewModel.setMapType(mapType)
            }
        })

        mMainFragmentsSharedViewModel.getMapUtilitiesList().observe(this, Observer {mapUtilities ->

            utilitiesAdapter.submitList(null)
            utilitiesAdapter.submitList(mapUtilities)

        })
    }

}
