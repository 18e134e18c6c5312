/*
 * Builds two kinds of user feedback. One is a custom input dialog whose confirm button hands the
 * typed text to a listener. The other is a Snackbar whose colors depend on a numeric type code.
 * Both take a Context, and the Snackbar path needs that Context to be an Activity.
 */
package android.aldevio.com.gpswoxclientv3.utils.helpers

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.aldevio.com.gpswoxclientv3.utils.custom_props.withColor
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.alvifen.GPScontrolTAC.R

object DialogsHelper {

    /**
     * The positive button does not dismiss the dialog: the listener gets the dialog and the
     * current text and must close the dialog itself. The negative view only dismisses.
     */
    fun showInputDialog(context: Context, title: String, subtitle: String, positiveButtonText: String,
                        negativeButtonText: String, inputTextString: String, inputDialogListener: InputDialogListener){
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_text_input)
        // The transparent window background means the window adds no backdrop of its own around
        // the layout.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val tvTitle = dialog.findViewById(R.id.tvTitle) as TextView
        tvTitle.setText(title)
        val tvSubtitle = dialog.findViewById(R.id.tvSubtitle) as TextView
        tvSubtitle.setText(subtitle)
        val tvInput = dialog.findViewById(R.id.etInput) as EditText
        tvInput.setText(inputTextString)

        val btnPositive = dialog.findViewById(R.id.btnPositive) as Button
        btnPositive.setText(positiveButtonText)

        val btnNegative = dialog.findViewById(R.id.tvNegative) as TextView
        btnNegative.setText(negativeButtonText)


        dialog.findViewById<Button>(R.id.btnPositive).setOnClickListener {
            // The text is read at click time, so the listener receives whatever was typed after
            // show().
            val text = dialog.findViewById<EditText>(R.id.etInput)
            inputDialogListener.onPositiveButtonClick(dialog, text.text.toString())
        }

        dialog.findViewById<TextView>(R.id.tvNegative).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }



    fun notifyUserInView(context: Context?, type: Int, view: View?, message: String) {
        // A null context or view, or an Activity that is finishing, skips the message silently; a
        // non-Activity context fails the cast here.
        if (context != null && view != null && !(context as Activity).isFinishing) {
            // Code 200 uses the primary color and 500 uses red, each with white as the second
            // color; any other code shows the default Snackbar.
            if (type == 200) {
                val bar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
                bar.withColor(
                    ContextCompat.getColor(context, R.color.primary),
                    ContextCompat.getColor(context, R.color.white)
                ).show()
            } else if (type == 500) {
                val bar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
                bar.withColor(
                    ContextCompat.getColor(context, R.color.material_red400),
                    ContextCompat.getColor(context, R.color.white)
                ).show()
            } else {
                val bar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
                bar.show()
            }
        }
    }
}
