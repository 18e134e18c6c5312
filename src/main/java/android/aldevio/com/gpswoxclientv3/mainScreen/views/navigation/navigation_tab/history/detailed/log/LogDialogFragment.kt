/*
 * Shows one selected history log entry in a full-screen dialog, reading it from a view model
 * shared with the hosting activity. onCreateView inflates the layout and wires up the attribute
 * list and close button. onActivityCreated then starts observing the selected entry. Each non-null
 * entry fills the views, and a null entry dismisses the dialog. When the fragment is destroyed it
 * resets the view model's logClicked flag.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.log

import android.content.Intent
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsViewModel
import android.aldevio.com.gpswoxclientv3.models.history.historyMessages.Data
import android.aldevio.com.gpswoxclientv3.utils.adapters.LogAttrAdapter
import android.aldevio.com.gpswoxclientv3.utils.helpers.LocationHelper
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.alvifen.GPScontrolTAC.R

class LogDialogFragment : DialogFragment() {

    /**
     * Scoped to the hosting activity, so this dialog reads the same instance the activity holds;
     * the first access before attachment throws because of the !! on activity.
     */
    private val sharedViewModel: HistoryDetailsViewModel by lazy{
        ViewModelProviders.of(activity!!).get(HistoryDetailsViewModel::class.java)
    }
    private lateinit var rootView: View
    /**
     * Created with the fragment, attached to the list in setupRc and fed by prepareView.
     */
    private val rvAdapter = LogAttrAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimations 
        rootView = inflater.inflate(R.layout.fragment_log_dialog, container, false)
        // Both helpers look views up in rootView, so they must run after inflation.
        setupRc()
        setNavigation()

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing here uses viewLifecycleOwner, which exists only once onCreateView has returned
        // a view.
        setObservers()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // Stretches the dialog window to fill the screen each time the fragment starts.
            dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs whether the dialog closed through the close button or through a null selection.
        sharedViewModel.logClicked = false
    }
    private fun setNavigation(){
        rootView.findViewById<FloatingActionButton>(R.id.fabClose)
            .setOnClickListener {
                dismiss()
            }
    
    }
    private fun setupRc(){
        rootView.findViewById<RecyclerView>(R.id.rvLogAttr)
            .layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        rootView.findViewById<RecyclerView>(R.id.rvLogAttr).adapter = rvAdapter
    }
    private fun setObservers(){
        sharedViewModel.observeSelectedLog().observe(viewLifecycleOwner, Observer {
            // A cleared selection closes the dialog instead of leaving stale details on screen.
            if (it != null){
                prepareView(it)
                // The toast shows the entry's time field, while the header shows deviceTime.
                Toast.makeText(requireActivity(), it.time, Toast.LENGTH_SHORT).show()
                
            }
            else
                dismiss()
        })
    }
    fun prepareView(data: Data){
        
        rootView.findViewById<TextView>(R.id.tvLogTime).text = data.deviceTime
        // Turns the coordinates into address text through LocationHelper, using the fragment's
        // context.
        rootView.findViewById<TextView>(R.id.tvLogAddress).text = LocationHelper.getAddress(context, LatLng(data.latitude.toDouble(),data.longitude.toDouble()))
        rootView.findViewById<LinearLayout>(R.id.llLogAddressContainer).setOnClickListener {
            
            // Centres and pins the map on the entry at zoom 15; for example, latitude 54.1 and
            // longitude 25.3 give geo:54.1,25.3?q=54.1,25.3&z=15.
            val gmmIntentUri =
                Uri.parse(
                    "geo:${data.latitude},${data.longitude}" +
                        "?q=${data.latitude},${data.longitude}&z=15")
            

            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // Restricts the intent to the Google Maps app rather than offering a chooser.
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)
        }
        rootView.findViewById<TextView>(R.id.tvLogDistance).text = data.distance.toString()
        rootView.findViewById<TextView>(R.id.tvLogSpeed).text = data.speed.toString()
        rootView.findViewById<TextView>(R.id.tvLogProtocol).text = data.protocol
        // Hands the entry's extra attributes to the adapter for display as list rows.
        rvAdapter.submitList(data.otherArr)
        
    }
    override fun getTheme(): Int {
        return R.style.FullScreenDialogStyle
    }
    
    companion object{
        /**
         * Takes no arguments because the dialog gets its data from the shared view model.
         */
        fun newInstance(): LogDialogFragment {
            return LogDialogFragment()
        }
    }


    
}
