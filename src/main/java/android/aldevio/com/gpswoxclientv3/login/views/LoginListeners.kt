/*
 * Small listener and observer classes that each hold the LoginActivity and pass one UI or LiveData
 * event on to it. Stored credentials go into the two text fields, and a picked server or language
 * reaches the activity's fields and methods. A closed dialog either recreates the screen or stores
 * the typed server. isValidEmail is true only for non-empty text that matches Android's email
 * pattern, so both null and empty text give false.
 */
package android.aldevio.com.gpswoxclientv3.login.views

import android.app.Dialog
import android.aldevio.com.gpswoxclientv3.utils.helpers.InputDialogListener
import android.content.DialogInterface
import android.util.Patterns
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.activity_login_with_road.*

fun CharSequence?.isValidEmail(): Boolean = !isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

/** Puts the kept email back into its field. */
class UserEmailObserver(private val activity: LoginActivity) : Observer<String> {
    override fun onChanged(email: String?) {
        activity.etUsername.setText(email)
    }
}

class UserPasswordObserver(private val activity: LoginActivity) : Observer<String> {
    override fun onChanged(password: String?) {
        activity.etPassword.setText(password)
    }
}

/** The "custom" entry asks for the server's address; any other entry is the server itself. */
class ServerSelectListener(private val activity: LoginActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The spinner position indexes actualServerList, so that list must line up entry for entry
        // with the spinner's items. Choosing "custom" leaves selectedServer as it was until the
        // dialog's positive button sets it.
        if (activity.actualServerList[position] == "custom") activity.showCustomServerDialog()
        else activity.selectedServer = activity.actualServerList[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

class LanguageItemClickListener(private val activity: LoginActivity, private val dialog: BottomSheetDialog) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.updateLocale(position, dialog)
    }
}

/** The screen is made again, in the language just chosen. */
class LocaleDismissListener(private val activity: LoginActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        activity.recreate()
    }
}

class CustomServerInputListener(private val activity: LoginActivity) : InputDialogListener {
    override fun onPositiveButtonClick(dialog: Dialog, text: String) {
        // The typed text goes through getWithRightPrefix before it is stored, and the dialog
        // closes only after that.
        activity.selectedServer = activity.getWithRightPrefix(text)
        dialog.dismiss()
    }
}
