/*
 * Fills one item_object row per Device in a BaseRecyclerAdapter list, showing name, stop duration,
 * time, address and a status colour bar. The vehicle icon is first loaded by Glide from a URL
 * built from the stored base_app_url, then passed to the VehicleImageRepo that this adapter shares
 * across all its rows. The address text is then refined through LocationUtility from the device's
 * coordinates.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.aldevio.com.gpswoxclientv3.base.VehicleImageRepo
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.utils.helpers.OthersHelpers
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.hovrcarpool.hovrandroid.base.BaseRecyclerAdapter
import com.alvifen.GPScontrolTAC.R
import com.taltator.flitrack.vts.extra.LocationUtility

import net.alexandroid.shpref.ShPref

class ObjectListAdapter: BaseRecyclerAdapter<Device>() {

    override fun getContentLayoutResId(): Int {
        return R.layout.item_object
    }

    /**
     * A single repository, built with its own NetworkingManager, serves every row of this adapter.
     */
    private val vehicleImageRepo = NetworkingManager().run { VehicleImageRepo(this) }
    override fun populateItem(itemView: View, item: Device, position: Int) {
        // A device with no stop duration shows 0s rather than an empty field.
        val duration = item.stop_duration?:"0s"
        itemView.findViewById<AppCompatTextView>(R.id.tvObjectName).text= item.name
        itemView.findViewById<AppCompatTextView>(R.id.tvStopDuration).text = duration
        itemView.findViewById<AppCompatTextView>(R.id.tvDateTime).text = item.time
        itemView.findViewById<AppCompatTextView>(R.id.tvAddress).text=item.address
        itemView.findViewById<View>(R.id.viewStatusColor).setBackgroundColor(OthersHelpers.getDeviceStatusColor(context, item))
        // The URL drops "/api/" from the base and appends the icon path, so a base of X/api/ with
        // path P gives X/P. That URL is also saved on item.imageURL. The bitmap is sized to 28 by
        // 28 and falls back to the location pin on error.
        Glide.with(context)
            .asBitmap()
            .load((ShPref.getString("base_app_url")?.replace("/api/", "") + "/${item.device_data?.icon?.path}").also { item.imageURL = it })
            .dontTransform()
            .override(28, 28)
            .error(R.drawable.ic_location_pin)
            .into(itemView.findViewById<AppCompatImageView>(R.id.imgObject))

        vehicleImageRepo.setImage(itemView.findViewById(R.id.imgObject),item,true)

        // If the lookup throws, the row keeps the raw address from the device.
        try {
            LocationUtility.setLocationBaseOnLatLng(context, item.lat
                , item.lng, item.address ?: ""
                , itemView.findViewById(R.id.tvAddress))

        } catch (e: Exception) {
            itemView.findViewById<AppCompatTextView>(R.id.tvAddress).text=item.address
        }
    }
}
