/*
 * Edits a device's tail colour and tail length, reading and writing both through a view model
 * shared with the host activity. onViewCreated resolves the fallback colour first.
 * onActivityCreated then fills the controls from the view model and attaches the listeners, so the
 * fallback is ready when checkData needs it. Colours are stored as "#" plus the hex of an ARGB
 * int, which Color.parseColor can read back. Lengths are stored as Ints taken from digit-only
 * input.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.fragments

import android.content.Context
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditSharedViewModel
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.graphics.blue
import androidx.core.graphics.green
import androidx.core.graphics.red
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.pes.androidmaterialcolorpickerdialog.ColorPicker
import com.pes.androidmaterialcolorpickerdialog.ColorPickerCallback
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.fragment_device_tail_info.*

class DeviceTailInfoFragment : Fragment(R.layout.fragment_device_tail_info) {

    // Scoped to the activity, so every fragment of that activity gets the same instance. The !!
    // throws if this is first read while the fragment is detached; the first read here is in
    // onActivityCreated.
    val sharedViewModel: AddEditSharedViewModel by lazy {
        activity?.run {
            ViewModelProviders.of(this).get(AddEditSharedViewModel::class.java)
        }!!
    }

    var primaryColor: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to Color.BLUE only when the fragment has no context.
        primaryColor = context?.colorFromRes(R.color.primary) ?: Color.BLUE

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        checkData()
        setListeners()

    }

    private fun checkData() {
        // When the stored colour is accepted, it is shown as stored. Otherwise primaryColor is
        // written into the view model, so the screen and the stored value agree. Example:
        // 0xFF0000FF becomes "#ff0000ff", eight hex digits including alpha.
        if (sharedViewModel.checkColor(sharedViewModel.getTailColor())) {
            setTextOnButton(sharedViewModel.getTailColor())
            colorShowContainer.setBackgroundColor(Color.parseColor(sharedViewModel.getTailColor()))
        } else {
            // The button and the stored value both have the leading "#"; the picker path below
            // shows it without.
            setTextOnButton("#" + Integer.toHexString(primaryColor))
            sharedViewModel.setTailColor("#" + Integer.toHexString(primaryColor))
            colorShowContainer.setBackgroundColor(primaryColor)
        }

        // A non-zero length is shown as stored; zero is written back as 0 and shown as "0".
        if (sharedViewModel.getTailLength() != 0) etTailLength.setText(sharedViewModel.getTailLength().toString())
        else {
            sharedViewModel.setTailLength(0)
            etTailLength.setText("0")
        }
    }

    fun setTextOnButton(tailColor: String) {
        btnTailColor.text = "${getString(R.string.tail_color)} $tailColor"
    }

    private fun setListeners() {
        // Digits only: a sign, or a decimal such as "2.5", is refused.
        val regex = "\\d+".toRegex()
        etTailLength.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Empty text is ignored, so clearing the field leaves the last stored length in place.
            // Example: "007" matches and stores 7, while "-3" fails the regex and only shows a
            // toast.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.isNotEmpty() == true) {
                    // A number beyond Int range is refused like any other invalid value.
                    val length = "$s".toIntOrNull()
                    // Kotlin's matches needs the whole text to match the regex, so "12a" is
                    // rejected.
                    if (s.matches(regex) && length != null) {
                        sharedViewModel.setTailLength(length)
                    } else {
                        Toast.makeText(requireActivity(), getString(R.string.invalid_value), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })

        btnTailColor.setOnClickListener {
            // The picker opens at primaryColor's red, green and blue components, not at the
            // current tail colour.
            val cp = ColorPicker(
                activity!!, primaryColor.red,
                primaryColor.green,
                primaryColor.blue
            )
            cp.enableAutoClose()
            cp.setCallback(object : ColorPickerCallback {
                override fun onColorChosen(color: Int) {
                    setTextOnButton(Integer.toHexString(color))
                    sharedViewModel.setTailColor("#" + Integer.toHexString(color))
                    colorShowContainer.setBackgroundColor(color)
                }
            })
            // IMPORTANT: call show to show the dialog.
            cp.show()
        }
    }
}

/**
 * Resolves a colour resource to an ARGB int for this context.
 */
fun Context.colorFromRes(colorId: Int): Int = ContextCompat.getColor(this, colorId)
