/*
 * Screen where the user picks a message template and a set of devices, then sends the message text
 * through the activity-scoped view model. onCreate asks the view model to load data, wires the
 * back and send buttons, and then observes its LiveData. The device list builds a multi-select
 * dialog, and templates fill the message field and the template picker. Error texts become toasts,
 * and the success status either closes the screen or reports a generic failure. Selected devices
 * go to the view model when the dialog's OK is pressed, and the message text is read only when
 * send is tapped.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.smsCommand

import android.content.DialogInterface
import android.aldevio.com.gpswoxclientv3.models.commands.smsCommands.Data
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.activity_sms_commands.*
import org.jetbrains.anko.selector
import org.jetbrains.anko.toast

class SmsCommandsActivity : AppCompatActivity() {

    /**
     * Created on first access. It is scoped to this activity through ViewModelProviders, so the
     * same instance comes back after a configuration change.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this).get(SmsCommandsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_commands)
        getData()
        setNavigation()
        setObservers()
    }

    private fun setObservers() {
        viewModel.observeErrorMessage().observe(this, Observer {
            toast(it)
        })
        viewModel.observeSuccessStatus().observe(this, Observer {
            if(it){
                finish()
            }else{
                // On failure a generic text is handed back to the view model instead of being
                // shown here directly.
                viewModel.setGlobalError(getString(R.string.something_wrong))
            }
        })
        viewModel.observeDevicesList().observe(this, Observer {
            it?.let {
                setDeviceSelector(it)
            }
        })
        viewModel.observeAllTemplates().observe(this, Observer { templates ->
            templates?.let {
                // first() throws on an empty list. Otherwise the first template is preselected,
                // and its message overwrites whatever is in the edit field.
                val firstTemplate = templates.first()
                tvButtonTemplate.text = firstTemplate.title
                etSmsMessage.setText(firstTemplate.message)
                setTemplatesSelector(templates)
            }
        })
    }



    //set sms templates selector
    fun setTemplatesSelector(templates:List<Data>){
        val templateTitles = templates.map { it.title }
        // Each new templates emission replaces this listener, so the picker always uses the latest
        // list.
        cvButtonSelectTemplate.setOnClickListener {
            // Titles keep the list order, so index i maps straight back into templates.
            selector("Templates", templateTitles, { _, i ->
               val selectedTemplate = templates.get(i)
                tvButtonTemplate.text = selectedTemplate.title
                etSmsMessage.setText(selectedTemplate.message)
            })
        }
    }



    fun setDeviceSelector(devices:List<Device>){

        // Throws if any device has a null name; these names are the dialog labels, in the order
        // of devices.
        val items: List<String> = devices.map { it.name!! }
        val arrayListSelectedDevices = ArrayList<String>()
        arrayListSelectedDevices.addAll(items)


        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(getString(R.string.selectDevices))

        // The item listener writes to this array and OK reads it, so checks persist between
        // showings of the same dialog. Every box starts unchecked.
        val checkedItems = BooleanArray(items.size)
        val deviceNames = Array<String?>(items.size){null}

        for (i in items.indices) {
            checkedItems[i] = false
            deviceNames[i] = items.get(i)
        }

        alertDialog.setMultiChoiceItems(deviceNames, checkedItems
                , { dialog, which, isChecked ->

            checkedItems[which] = isChecked


        })

        alertDialog.setPositiveButton("OK", DialogInterface.OnClickListener { dialogInterface, which ->

            //get selected device positions
            val selectedDevices = ArrayList<Int>()
            // For example, checkedItems [true, false, true] yields positions 0 and 2.
            for (index in checkedItems.indices) {
                if (checkedItems[index]) {
                    selectedDevices.add(index)
                }
            }

            val selectedDeviceslist = ArrayList<Device>()

            //find devices by position
            selectedDevices.forEach {
                // Devices are taken by their position in the dialog, so two devices that share a
                // name are told apart.
                val device = devices.getOrNull(it)
                device?.let { selectedDeviceslist.add(device) }
            }

            viewModel.setSelectedDevices(selectedDeviceslist)

            // Shows how many devices were chosen, for example "2".
            tvSelectedDevicesNumber.text = selectedDeviceslist.size.toString()



        })

        // Cancel never calls setSelectedDevices, but boxes toggled before cancelling stay set in
        // checkedItems.
        alertDialog.setNegativeButton(getString(R.string.cancel), null)
        val notifyAlertDialog = alertDialog.create()

        // The dialog is built once per device list, and this button only reshows it.
        cvButtonSelectDevices.setOnClickListener {
            notifyAlertDialog.show()
        }


    }





    private fun getData() {

        viewModel.getData()

    }




    private fun setNavigation(){
        fabBack.setOnClickListener {
            finish()
        }

        fabSend.setOnClickListener {
            // The text is read at tap time, so any edits made after picking a template are what
            // gets sent.
            viewModel.sendSmsCommand(etSmsMessage.text.toString())

        }
    }
}
