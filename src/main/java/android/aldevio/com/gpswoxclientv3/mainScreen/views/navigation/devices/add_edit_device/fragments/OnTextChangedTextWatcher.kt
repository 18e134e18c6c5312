/*
 * Adapts TextWatcher to a single callback that receives the new text as a String after each
 * change; the other two hooks do nothing.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.fragments

import android.text.Editable
import android.text.TextWatcher

class OnTextChangedTextWatcher(val onTextChanged: (text: String) -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence is skipped, so the callback never receives null.
        s?.let { onTextChanged(it.toString()) }
    }
}
