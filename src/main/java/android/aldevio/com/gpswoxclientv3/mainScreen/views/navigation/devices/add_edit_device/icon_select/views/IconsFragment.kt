/*
 * Shows the plain device icons as a four-column grid and reports a tap to the icon-select view
 * model shared with the host activity. onCreateView builds the grid and its adapter first.
 * onActivityCreated then subscribes to the icon data, so the lateinit adapter already exists when
 * a list arrives.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.IconSelectActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.viewmodels.IconSelectViewModel
import android.aldevio.com.gpswoxclientv3.models.edit_device.IconsDataModel
import android.aldevio.com.gpswoxclientv3.utils.adapters.Decorators.GridSpacingItemDecoration
import android.aldevio.com.gpswoxclientv3.utils.adapters.IconSelectAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.fragment_icons.view.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class IconsFragment : Fragment() {
    private lateinit var rootView: View
    lateinit var adapter: IconSelectAdapter
    /**
     * Scoped to the host activity, so this fragment, the rotating-icon fragment and the activity
     * share one instance. Being lazy, it is resolved on first use, and activity!! throws if that
     * use happens while the fragment is detached.
     */
    val viewModel by lazy {
        ViewModelProviders.of(activity!!).get(IconSelectViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_icons, container, false)
        setupRc()
        return rootView
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setObservers()
    }
    private fun setupRc() {
        // Each tap sends a map with "icon" under KEY_TYPE and the tapped value as text under
        // KEY_ID, so 12 becomes "12".
        adapter = IconSelectAdapter(){
            viewModel.setSelectedIconIdForResult(HashMap<Int,String>().apply {
                put(IconSelectActivity.KEY_TYPE,"icon")
                put(IconSelectActivity.KEY_ID,it.toString())
            })
        }
        // Four columns are set both here and in the spacing decoration below, so keep the two
        // counts equal when changing the grid.
        rootView.rcIcons.layoutManager = GridLayoutManager(context, 4)
        rootView.rcIcons.addItemDecoration(
            GridSpacingItemDecoration(4, 50, true))
        rootView.rcIcons.adapter = adapter
    }

    private fun setObservers() {
        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed. Each
        // emission replaces the whole grid with the grouped plain-icon list.
        viewModel.observeIconsInfo().observe(viewLifecycleOwner,
            androidx.lifecycle.Observer<IconsDataModel> {

                adapter.submitList(it.deviceIconsGrouped.icon)

            })
    }
}
