/*
 * The chosen map point and its address, sent back as Gson JSON.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.placePicker

import com.google.android.gms.maps.model.LatLng

data class PlacePickerData(var latLng: LatLng? = null, var address:String = "")
