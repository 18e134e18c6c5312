/*
 * Drives an add/edit service screen: the launching intent's service JSON and device id go into
 * ServicesAddEditViewModel, then bottom navigation and save/exit buttons are wired. Saving goes
 * through the view model's validation, and the activity closes when the view model reports a
 * successful save or a close. View model errors appear as toasts.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit

import android.content.Intent
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setVisible
import android.aldevio.com.gpswoxclientv3.models.login.ChecklistTemplate
import android.aldevio.com.gpswoxclientv3.models.services.Data
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.navigation.ui.setupWithNavController
import com.google.gson.Gson
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.activity_service_add_edit.*
import net.alexandroid.shpref.ShPref

class ServiceAddEditActivity : AppCompatActivity() {

    private val navController by lazy { Navigation.findNavController(this, R.id.navHost) }

    val viewModel by lazy { ViewModelProviders.of(this).get(ServicesAddEditViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView because it only touches the intent and the lazily created
        // view model; with no extras at all the activity finishes.
        checkExtras()
        setContentView(R.layout.activity_service_add_edit)
        checkFlags()
        setupNavigation()
        setObservers()
    }

    private fun setObservers() {
        viewModel.observeSuccessSave().observe(this, Observer {
            finish()
        })
        viewModel.observeErrorMessage().observe(this, Observer {
            // A null message falls back to the generic something_wrong text.
            val toastMessage = it ?: getText(R.string.something_wrong)
            Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show()
        })
        viewModel.saveIconStatus.observe(this, Observer {
            // A true saveIconStatus hides the save button and false shows it.
            if (!it) {
                fabSave.show()
            } else {
                fabSave.hide()
            }
        })
    }

    private fun checkExtras() {
        intent?.extras?.apply {
            getString("service_data")
                    ?.let { Gson().fromJson(it, Data::class.java) }
                    ?.let { viewModel.setExistingServiceData(it) }
        }
        viewModel.setChecklistNull()
        intent.extras?.also {
            // getInt returns 0 when the key is absent, so the view model then receives device id
            // 0.
            val id = it.getInt("device_id_key")
            viewModel.setDeviceId(id)
        } ?: finish()
    }

    private fun checkFlags() {
        val stringTemplate = ShPref.getString("key_checklist_template", "")
        // Bottom navigation is shown when no template is stored or the stored template has view
        // true; otherwise it keeps its layout state.
        if(stringTemplate.isNullOrBlank()) bottomNavigation.setVisible()
        else {
            val checklist = Gson().fromJson(stringTemplate, ChecklistTemplate::class.java)
            if(checklist?.view == true) bottomNavigation.setVisible()
        }
    }

    private fun setupNavigation() {
        fabExit.setOnClickListener {
            leave()
        }
        fabSave.setOnClickListener {
            viewModel.validateBeforeSend()
        }
        bottomNavigation.setupWithNavController(navController)
    }

    override fun onBackPressed() {
        leave()
    }

    // delete the service template if the user closes the screen without saving
    fun leave() {
        // Example: serviceId 12 with existing data id 0 or missing requests deletion of service
        // 12, while any nonzero existing id just finishes.
        if (viewModel.serviceId != 0
                && (viewModel.observeExistingData().value?.id ?: 0) == 0) {
            viewModel.deleteServiceAfterFallbackClose(viewModel.serviceId)
        } else finish()

        // After a deletion request, finishing waits for the view model's close signal.
        viewModel.close.observe(this, Observer {
            finish()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
