package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.fragments

import androidx.fragment.app.Fragment

import com.alvifen.GPScontrolTAC.R

/**
 * A simple [Fragment] subclass.
 */
private const val ARG_PARAM1 = "param1"
/**
 * Neither constant is read in this file.
 */
private const val ARG_PARAM2 = "param2"

class DeviceMainInfoFragment : Fragment(R.layout.fragment_device_main_info)
