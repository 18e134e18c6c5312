/*
 * Shows a fixed confirmation layout that cannot be cancelled and closes only through its OK
 * button; each of the three constructors repeats the same setup.
 */
package android.aldevio.com.gpswoxclientv3.widget

import android.content.Context
import android.content.DialogInterface
import android.view.View

import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatButton

import com.alvifen.GPScontrolTAC.R

class UpdateSuccessDialog : AppCompatDialog {

    constructor(context: Context?) : super(context) {
        // Back presses and touches outside the dialog do nothing, so the OK button is the only way
        // to close it.
        setCancelable(false)
        setContentView(R.layout.dialog_updated_successfully)
        // findViewById returns null when the layout has no btnOk view, and the !! then throws
        // during construction.
        findViewById<AppCompatButton>(R.id.btnOk)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    constructor(context: Context?, theme: Int) : super(context, theme) {
        setCancelable(false)
        setContentView(R.layout.dialog_updated_successfully)
        findViewById<AppCompatButton>(R.id.btnOk)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    protected constructor(
        context: Context?,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
        // This overrides the cancelable argument just passed to super, so the dialog ends up
        // non-cancelable whatever the caller asked for.
        setCancelable(false)
        setContentView(R.layout.dialog_updated_successfully)
        findViewById<AppCompatButton>(R.id.btnOk)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

}
