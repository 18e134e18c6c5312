/*
 * Shows the service checklist templates held by an activity-scoped view model and lets the user
 * add, edit or delete them. onCreate wires the buttons, then the list, then the observers, so the
 * adapter exists before any list emission reaches it. Add and edit open a dialog fragment given
 * the same view model, while delete goes straight to the view model. A true success value triggers
 * a refetch, and each list emission switches between the list and the no-data label and hides the
 * loader.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setGone
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setVisible
import android.aldevio.com.gpswoxclientv3.utils.adapters.ServiceTemplateAdapter
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.activity_services_checklist_templates.*

class ServicesChecklistTemplatesActivity : AppCompatActivity() {

    // Created lazily on first use and scoped to this activity through ViewModelProviders.of(this),
    // so every dialog handed this instance shares its state.
    val viewModel: ServiceTemplatesViewModel by lazy {
        ViewModelProviders.of(this).get(ServiceTemplatesViewModel::class.java)
    }

    lateinit var adapter: ServiceTemplateAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_services_checklist_templates)
        prepareControls()
        prepareRv()
        setObserver()
    }

    override fun onResume() {
        super.onResume()
        // Reload the templates shortly after the screen comes back into view
        Handler().postDelayed({
            viewModel.fetchTemplates()
        }, 1000)

    }

    private fun prepareControls() {
        fabAdd.setOnClickListener {
            TemplateEditAddFragment.newInstance(viewModel = viewModel).show(supportFragmentManager, "row")
        }

        fabExit.setOnClickListener { finish() }
    }

    private fun prepareRv() {
        // The loader shown here is hidden only inside the templates-list observer, after the first
        // emission.
        pbLoader.setVisible()
        adapter = ServiceTemplateAdapter(editClick = {
            TemplateEditAddFragment.newInstance(it, viewModel).show(supportFragmentManager, "row")
        }, deleteClick = {
            viewModel.deleteTemplate(it)
        })

        rvTemplates.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvTemplates.adapter = adapter
    }

    private fun setObserver() {
        viewModel.observeErrorMessage().observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        viewModel.observeTemplatesList().observe(this, Observer {
            // On a null or empty list, only visibility changes and the adapter keeps whatever
            // items it last received.
            if (it.isNullOrEmpty()) {
                tvNoData.setVisible()
                rvTemplates.setGone()
            } else {
                tvNoData.setGone()
                rvTemplates.setVisible()
                adapter.submitList(it)
            }
            pbLoader.setGone()
        })

        viewModel.observeSuccess().observe(this, Observer {
            // A false value is ignored, and only true starts a new fetch.
            if (it) {
                viewModel.fetchTemplates()
            }
        })
    }

}
