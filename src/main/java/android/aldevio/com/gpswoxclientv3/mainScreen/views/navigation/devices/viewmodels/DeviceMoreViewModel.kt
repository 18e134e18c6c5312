package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.viewmodels

import androidx.lifecycle.ViewModel

/** The view model of a device's "more" sheet; the sheet keeps no state of its own yet. */
class DeviceMoreViewModel : ViewModel()
