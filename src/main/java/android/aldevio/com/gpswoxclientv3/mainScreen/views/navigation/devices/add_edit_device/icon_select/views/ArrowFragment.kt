/*
 * Lets the user pick the arrow icon colour for four device states (moving, stopped, engine idle
 * and offline) and then save, using the IconSelectViewModel that its host activity owns. Once the
 * activity exists, it observes two streams. The first is the list of colour names, which wires
 * each button to a picker dialog. The second is the current arrow colours, which set the button
 * labels. Each pick is passed to the view model in lower case and shown on its button. Saving is
 * handled by saveArrowsSelections.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.viewmodels.IconSelectViewModel
import android.aldevio.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alvifen.GPScontrolTAC.R

import kotlinx.android.synthetic.main.fragment_arrow.view.*

import org.jetbrains.anko.selector

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"


class ArrowFragment : Fragment() {

    /**
     * The view model is scoped to the activity, so other fragments of that activity see the same
     * state. It must not be read before the fragment is attached, or activity!! throws.
     */
    val viewModel : IconSelectViewModel by lazy {
        ViewModelProviders.of(activity!!).get(IconSelectViewModel::class.java)
    }

    private lateinit var rootView : View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_arrow, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both observers are bound to viewLifecycleOwner, so their callbacks run only while the
        // view exists; requireView() in them depends on that.
        viewModel.getArrowColorsList()
            .observe(
                viewLifecycleOwner,
                Observer {
                    // Each new list replaces all five click listeners, so the pickers always offer
                    // the latest colours.
                    setListeners(it)
                }
            )

        viewModel.observeArrowInfoFromIntent()
            .observe(
                viewLifecycleOwner,
                Observer {
                    updateButtonsText(it)
                }
            )
    }

    /**
     * A null model leaves the labels as they are. Each name is capitalised for display, so "red"
     * becomes "(Moving) Red".
     */
    fun updateButtonsText(colors: ArrowsColorsModel?) {
        colors?.apply {
            requireView().btnColorMoving.text = "(Moving) ${icon_moving.capitalize()}"
            requireView().btnColorStopped.text = "(Stopped) ${icon_stopped.capitalize()}"
            requireView().btnColorEngineIdle.text = "(Engine Idle) ${icon_engine.capitalize()}"
            requireView().btnColorOffline.text = "(Offline) ${icon_offline.capitalize()}"
        }
    }


    fun setListeners(colorsList: List<String>) {
        val capList = colorsList.map { color -> color.capitalize() }

        requireView().btnColorMoving.setOnClickListener {
            // The dialog lists the names as received, and i is the chosen row. The view model gets
            // the name in lower case, so "Green" is stored as "green", while the button keeps
            // "Green".
            requireActivity().selector("Moving Color", colorsList) { _, i ->
                viewModel.setDeviceMovingColor(colorsList.get(i).toLowerCase())
                requireView().btnColorMoving.text = "(Moving) ${colorsList.get(i)}"


            }
        }

        requireView().btnColorStopped.setOnClickListener {
            requireActivity().selector("Stopped Color", colorsList) { _, i ->
                viewModel.setDeviceStoppedColor(colorsList.get(i).toLowerCase())
                requireView().btnColorStopped.text = "(Stopped) ${colorsList.get(i)}"
                }
        }


        requireView().btnColorEngineIdle.setOnClickListener {
            requireActivity().selector("Engine idle Color", colorsList) { _, i ->
                viewModel.setDeviceEngineIdleColor(colorsList.get(i).toLowerCase())
                requireView().btnColorEngineIdle.text = "(Engine Idle) ${colorsList.get(i)}"
                }
        }

        requireView().btnColorOffline.setOnClickListener {
            requireActivity().selector("Offline Color", colorsList) { _, i ->
                viewModel.setDeviceOfflineColor(colorsList.get(i).toLowerCase())
                requireView().btnColorOffline.text = "(Offline) ${colorsList.get(i)}"
                }
        }

        // Each colour choice has already gone to the view model, so this button only triggers the
        // save.
        requireView().btnSaveArrowColorSelect.setOnClickListener {
            viewModel.saveArrowsSelections()
        }
    }
}
