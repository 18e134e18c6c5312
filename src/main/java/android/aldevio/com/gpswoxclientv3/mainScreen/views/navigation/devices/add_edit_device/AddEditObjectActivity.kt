/*
 * Hosts the add and edit device screens: bottom navigation switches the pages while an
 * activity-scoped AddEditSharedViewModel holds the form state they share. onCreate loads any
 * device passed for editing, then sets the layout, navigation, observers and the save listener, in
 * that order. The view model's LiveData drives the save button's visibility, closes the screen
 * when a call succeeds and shows error toasts. Icon picks come back through onActivityResult and
 * are written into the same view model.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device

import android.app.Activity
import android.content.Intent
import android.aldevio.com.gpswoxclientv3.base.BaseActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.fragments.ICON_SELECT_REQUEST
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.alvifen.GPScontrolTAC.R

class AddEditObjectActivity : BaseActivity() {

    private val navController: NavController by lazy {
        Navigation.findNavController(this, R.id.mainNavigationFragmentHost)
    }

    /**
     * Scoped to this activity by ViewModelProviders.of(this), so the same instance survives
     * configuration changes and is returned to anything else that asks for it with this activity.
     */
    val sharedViewModel by lazy {
        ViewModelProviders.of(this).get(AddEditSharedViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the pages and the observers are set so an edited device can be loaded
        // into the shared view model.
        checkIfNeedEdit()

        setContentView(R.layout.activity_add_edit_object)

        // Starts hidden, and only observeSaveButtonStatus emitting true shows it.
        findViewById<FloatingActionButton>(R.id.fabSaveDevice).hide()

        initNavigation()

        setObservers()

        setListeners()
    }

    private fun setListeners() {

            findViewById<FloatingActionButton>(R.id.fabSaveDevice).setOnClickListener {

                val deviceInfo = sharedViewModel.getDeviceInfo()
                val deviceId = sharedViewModel.getDeviceId()

                // An id of 0 marks a device that does not exist yet, so it is created rather than
                // updated.
                if (deviceId != 0){
                    sharedViewModel.updateDevice(deviceId, deviceInfo)
                }else{
                    sharedViewModel.createDevice(deviceInfo)
                }
            }

    }

    private fun setObservers() {

        sharedViewModel.observeSaveButtonStatus().observe(this, Observer<Boolean> { visibility ->
            if (visibility){
                findViewById<FloatingActionButton>(R.id.fabSaveDevice).show()
            }else{
                findViewById<FloatingActionButton>(R.id.fabSaveDevice).hide()
            }
        })

        // Only a true status closes the screen; false leaves the form open, so the user can retry
        // after an error toast.
        sharedViewModel.observeCallStatus().observe(this, Observer<Boolean> { status ->
            if (status){
                finish()
            }
        })

        sharedViewModel.observeErrorMessage().observe(this, Observer<String> { resMessage ->
            if (resMessage == null)
                return@Observer

            // An empty message still means a failure, so it falls back to the generic
            // something_wrong text.
            if (resMessage != "") {
                Toast.makeText(this, resMessage, Toast.LENGTH_SHORT).show()
            } else {
                val message = getString(R.string.something_wrong)
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The icon choice gives an icon id with its type, or the arrow's colours as JSON.
        if (requestCode == ICON_SELECT_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            val type = data.getStringExtra("icon_result_type")
            // When the type extra is present but icon_result_data is missing, the icon id defaults
            // to 0.
            if (type != null) sharedViewModel.setDeviceIconId(type, data.getIntExtra("icon_result_data", 0))
            else sharedViewModel.setDeviceArrowIconData(Gson().fromJson(data.getStringExtra("icon_result_data"), ArrowsColorsModel::class.java))
        }
    }

    private fun initNavigation() {

        val bottomNav = findViewById<BottomNavigationView>(R.id.bottomNavigation)
        // Selecting a bottom tab navigates to the destination with the matching id in the nav
        // graph hosted by mainNavigationFragmentHost.
        bottomNav.setupWithNavController(navController)


        findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener {
            finish()
        }
    }

    private fun checkIfNeedEdit() {

        if (intent.extras != null) {

            val deviceJsonString = intent.getStringExtra("edit_device_extra")

            // An empty extra is treated like a missing one, so the screen opens in create mode.
            if (deviceJsonString != null && deviceJsonString != ""){
                // Parsed before the pages read the form, on the main thread, where the save
                // button's LiveData is set.
                val device = Gson().fromJson(deviceJsonString, Device::class.java)

                if (device != null)
                    sharedViewModel.setEditingDevice(device)
            }

        }
    }


}
