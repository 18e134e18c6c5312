// Stands in for android-material-color-picker-dialog's ColorPicker and ColorPickerCallback: a
// dialog with red, green and blue sliders over a preview, whose button reports the chosen colour.
package com.pes.androidmaterialcolorpickerdialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar

interface ColorPickerCallback {
    fun onColorChosen(color: Int)
}

class ColorPicker(activity: Activity, red: Int, green: Int, blue: Int) : Dialog(activity) {
    private val rgb = intArrayOf(red, green, blue)
    private var callback: ColorPickerCallback? = null
    private var autoClose = false

    fun setCallback(listener: ColorPickerCallback) {
        callback = listener
    }

    /** The dialog closes itself once a colour is chosen. */
    fun enableAutoClose() {
        autoClose = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val preview = View(context).apply { setBackgroundColor(Color.rgb(rgb[0], rgb[1], rgb[2])) }
        val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        layout.addView(preview, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150))
        // The library's dialog also has a field for typing the colour as hex; here only the three
        // sliders change it.
        for (i in 0..2) {
            layout.addView(SeekBar(context).apply {
                max = 255
                progress = rgb[i]
                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
                        rgb[i] = value
                        preview.setBackgroundColor(Color.rgb(rgb[0], rgb[1], rgb[2]))
                    }
                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar) {}
                })
            })
        }
        layout.addView(Button(context).apply {
            text = context.getString(android.R.string.ok)
            setOnClickListener {
                callback?.onColorChosen(Color.rgb(rgb[0], rgb[1], rgb[2]))
                if (autoClose) dismiss()
            }
        })
        setContentView(layout)
    }
}
