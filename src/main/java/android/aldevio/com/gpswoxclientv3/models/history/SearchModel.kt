/*
 * Wraps a Device for the search dialog, titled by its name; a null name throws.
 */
package android.aldevio.com.gpswoxclientv3.models.history

import android.aldevio.com.gpswoxclientv3.models.devices.Device
import ir.mirrajabi.searchdialog.core.Searchable

class SearchModel(val device: Device) : Searchable {

    override fun getTitle(): String {
        return device.name!!
    }
}
