package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.fragments.OnTextChangedTextWatcher
import android.widget.EditText

/** Calls block with the whole text after every edit. */
fun EditText.onTextChange(block: (String) -> Unit) = addTextChangedListener(OnTextChangedTextWatcher(block))
