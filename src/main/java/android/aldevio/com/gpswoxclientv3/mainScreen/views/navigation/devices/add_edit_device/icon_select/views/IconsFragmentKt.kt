@file:JvmName("IconsFragmentKt")

package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
