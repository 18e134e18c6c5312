/*
 * Screen for sending a GPRS command to one device. The device either comes from the launch extras
 * or is picked in ObjectListActivity, and its id asks GprsCommandsViewModel for that device's
 * commands. Observers on the view model fill a command chooser. Choosing a command rebuilds one
 * input per attribute, and each input keeps its current value as a ParameterToSend tag on its own
 * view. The send button reads those tags back into a map for the view model, so the views
 * themselves hold the form state.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

import android.content.Intent
import android.aldevio.com.gpswoxclientv3.mainScreen.objctlist.ObjectListActivity
import android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands.DevicesGpr
import android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse
import android.aldevio.com.gpswoxclientv3.utils.Constant
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.alvifen.GPScontrolTAC.R

import org.jetbrains.anko.selector

class GprsCommandsActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra key under which callers pass an Int device id; an id of 0 is treated as no
         * device.
         */
        const val DEVICE_ID = "device_id_incoming"
        private const val RQ_PICK_DEVICE = 1000
    }

    /**
     * Created on first use and scoped to this activity through ViewModelProviders;
     * DeviceSelectorListener also reaches it through this public property.
     */
    val viewModel: GprsCommandsViewModel by lazy {
        ViewModelProviders.of(this).get(GprsCommandsViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gprs_commands)

        // A missing extra and a stored 0 both give 0, which selects the device-picker flow below.
        val deviceId = this.intent?.extras?.getInt(DEVICE_ID) ?: 0

        if (deviceId != 0) {
            val llDeviceSelectContainer = findViewById<LinearLayout>(R.id.llDeviceSelectContainer)
            llDeviceSelectContainer.visibility = View.GONE
            // In case if we using gpr commands directly
            viewModel.getSelectedDeviceCommands(deviceId.toString())
        } else {
            getData()
        }


        setNavigation()
        setObservers()
    }

    private fun setObservers() {
        viewModel.observeErrorMessage().observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        viewModel.observeSuccessStatus().observe(this, Observer {
            if (it) {
                Toast.makeText(this, R.string.gprsCommandSent, Toast.LENGTH_SHORT).show()
            }
        })

        // Only the size of this list is shown; the device itself is picked in ObjectListActivity.
        viewModel.observerCommandsData().observe(this, Observer {
            setDeviceSelector(it.devicesGprs)
        })

        viewModel.observeDeviceCommands().observe(this, Observer { it ->
            setCommandsSelector(it)
        })
    }

    /**
     * Each call replaces the click listener, so the chooser lists the most recently received
     * commands; the container stays hidden until the first list arrives.
     */
    fun setCommandsSelector(commands: List<DeviceCommandsResponse>) {
        val titles = commands.map { it.title }

        val cvButton = findViewById<CardView>(R.id.cvButtonSelectCommand)
        cvButton.setOnClickListener {
            selector("Select Command", titles) { _, which ->
                val response = commands.get(which)
                val commandsTitle = findViewById<TextView>(R.id.tvCommands)

                commandsTitle.text = response.title

                // Rebuilding the inputs first drops the previous command's tagged values before
                // the view model records the new command type.
                prepareViewBySelectedCommand(response)
                viewModel.setSelectedCommandType(commands.get(which).type)
            }
        }

        val containerLayout = findViewById<LinearLayout>(R.id.llCommandsSelectorContainer)
        containerLayout.visibility = View.VISIBLE


    }

    fun prepareViewBySelectedCommand(selected: DeviceCommandsResponse) {
        val dynamicContainerLayout = findViewById<LinearLayout>(R.id.llDynamicLayoutContainer)

        // Clearing also throws away every old tag, so sendCommand never picks up values from an
        // earlier command; with null or no attributes the container stays empty and an empty map
        // is sent.
        dynamicContainerLayout.removeAllViews()

        if (selected.attributes.isNullOrEmpty()) {
            return
        }

        for (attribute in selected.attributes) {
            // Attribute types other than select, string and text get no input, so they are never
            // sent.
            when (attribute.type) {
                "select" -> {
                    val view = layoutInflater.inflate(R.layout.dynamic_selector, null)
                    dynamicContainerLayout.addView(view)
                    // Dynamic gen view for select and add it
                    // and hand over actual typed value to tag of view
                    val tvHint = view.findViewById<TextView>(R.id.tvSelectorText)
                    tvHint.text = attribute.title
                    // Until an option is chosen this view has no tag, so sendCommand leaves the
                    // parameter out entirely.
                    view.findViewById<CardView>(R.id.cvSelectorButton).setOnClickListener {
                        val titles = attribute.options.map { option -> option.title }

                        selector("Select ${attribute.title}", titles) { _, which ->
                            view.findViewById<TextView>(R.id.tvSelectorText).text = titles[which]
                            // The tag holds the option's id, not its title; for example, choosing
                            // index 1 shows options[1].title and sends options[1].id under
                            // attribute.name.
                            view.setTag(R.id.VIEW_TAG, ParameterToSend(attribute.name, attribute.options[which].id))
                        }
                    }
                }
                "string" -> {
                    // Dynamic generate single line text input
                    // and hand over actual typed value to tag of view
                    val view = layoutInflater.inflate(R.layout.dynamic_input_single_line, null)
                    dynamicContainerLayout.addView(view)
                    view.findViewById<TextInputLayout>(R.id.tilSingleLine).hint = attribute.title
                    // The default is shown and tagged, so it is sent unless edited; onTextChange
                    // tags each edit.
                    view.findViewById<TextInputEditText>(R.id.tilEtSingleLine).setText(attribute.default)
                    attribute.default?.let { view.setTag(R.id.VIEW_TAG, ParameterToSend(attribute.name, it)) }
                    view.findViewById<TextInputEditText>(R.id.tilEtSingleLine).onTextChange { value ->
                        view.setTag(R.id.VIEW_TAG, ParameterToSend(attribute.name, value))
                    }
                }
                "text" -> {
                    // Dynamic generate multiple line text input
                    val view = layoutInflater.inflate(R.layout.dynamic_text, null)
                    // and hand over actual typed value to tag of view
                    dynamicContainerLayout.addView(view)
                    view.findViewById<TextInputLayout>(R.id.tilContainer).hint = attribute.title
                    view.findViewById<TextInputEditText>(R.id.etInput).setText(attribute.default)
                    // As in the string case, a non-null default is tagged up front, so an
                    // untouched field still sends it.
                    attribute.default?.let { view.setTag(R.id.VIEW_TAG, ParameterToSend(attribute.name, it)) }
                    val tvHint = view.findViewById<TextView>(R.id.tvHint)
                    tvHint.text = attribute.description

                    view.findViewById<TextInputEditText>(R.id.etInput).onTextChange { value ->
                        view.setTag(R.id.VIEW_TAG, ParameterToSend(attribute.name, value))
                    }
                }
            }
        }

    }


    /**
     * The list is used only for its size; for example, three entries show 3 until onActivityResult
     * replaces it with a picked device's name.
     */
    fun setDeviceSelector(devicesGprs: List<DevicesGpr>) {

        val tvDevicesCount = findViewById<TextView>(R.id.tvDevicesCount)
        tvDevicesCount.text = devicesGprs.size.toString()

        val cvGoToDeviceSelector = findViewById<CardView>(R.id.cvButtonSelectDevices)
        cvGoToDeviceSelector.setOnClickListener {
            // The picker's answer comes back in onActivityResult.
            startActivityForResult(ObjectListActivity.getInstanceForResult(applicationContext), RQ_PICK_DEVICE)
        }

    }

    /**
     * A cancelled picker keeps the current selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        // Any OK result is read through Constant.getDevice; if that gives no device, the label and
        // the commands stay as they were.
        val device = Constant.getDevice(data)
        if (device != null) {
            val tvDevicesCount = findViewById<TextView>(R.id.tvDevicesCount)
            tvDevicesCount.text = device.name
            // The device id, as a string, starts the commands request that in turn feeds
            // setCommandsSelector.
            viewModel.getSelectedDeviceCommands("${device.id}")
        }
    }

    private fun getData() {
        viewModel.getData()
    }

    private fun setNavigation() {
        val fabBack = findViewById<FloatingActionButton>(R.id.fabBack)
        fabBack.setOnClickListener {
            finish()
        }

        val fabSend = findViewById<FloatingActionButton>(R.id.fabSend)
        fabSend.setOnClickListener {
            sendCommand()
        }
    }

    fun sendCommand() {
        val data = mutableMapOf<String, Any>()

        val container = findViewById<ViewGroup>(R.id.llDynamicLayoutContainer)

        // Children are read in display order, so if two inputs share a parameter name the later
        // one wins; for example, port=80 then port=81 sends port=81.
        for (childIndex in 0 until container.childCount) {
            val view = container.getChildAt(childIndex)
            val dataBinding = view.getTag(R.id.VIEW_TAG)
            if (dataBinding == null) {
                continue
            }
            // Each tag set in prepareViewBySelectedCommand is a ParameterToSend; this cast also
            // smart-casts dataBinding for the next line.
            dataBinding as ParameterToSend
            data[dataBinding.parameter] = dataBinding.value
        }

        // Only the parameter map goes out here; the device and the command type were given to the
        // view model earlier through getSelectedDeviceCommands and setSelectedCommandType.
        viewModel.sendCommand(data)
    }
}
