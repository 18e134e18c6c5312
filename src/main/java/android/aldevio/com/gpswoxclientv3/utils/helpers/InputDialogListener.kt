package android.aldevio.com.gpswoxclientv3.utils.helpers

import android.app.Dialog

/** Gets the text of DialogsHelper.showInputDialog when its positive button is clicked. */
interface InputDialogListener {
    /**
     * The dialog itself is passed, so the listener can close it or keep it open.
     */
    fun onPositiveButtonClick(dialog: Dialog, text: String)
}
