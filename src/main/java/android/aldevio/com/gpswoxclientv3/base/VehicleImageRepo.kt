/*
 * Process-wide cache of vehicle image URLs keyed by device id, with images loaded into views by
 * Glide. setImage uses a cached URL at once. Otherwise it asks the server for the image path and
 * joins it to the base URL read from ShPref. It caches and loads the result only when it forms an
 * http or https URL.
 */
package android.aldevio.com.gpswoxclientv3.base

import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.webkit.URLUtil
import android.widget.ImageView

import com.bumptech.glide.Glide

import net.alexandroid.shpref.ShPref

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VehicleImageRepo private constructor(private val netWorkManager: NetworkingManager) {

    private var vehicleImageUrlById : HashMap<String,String> = HashMap()
    /**
     * Read once when the singleton is built, with every "/api" occurrence removed, so later
     * changes to base_app_url are not seen.
     */
    private var baseUrl : String? = ShPref.getString("base_app_url")?.replace("/api", "", false)

    companion object {
        private var INSTANCE: VehicleImageRepo? = null

        // Only the first call's NetworkingManager is kept; later arguments are ignored.
        operator fun invoke(netWorkManager: NetworkingManager): VehicleImageRepo {
            if (INSTANCE == null) {
                INSTANCE = VehicleImageRepo(netWorkManager)
            }
            return INSTANCE!!
        }
    }

    fun setImage(imageView: ImageView, device: Device, applyCircle: Boolean = false) {
        if (vehicleImageUrlById.containsKey(device.id.toString())) {
            loadImage(imageView, vehicleImageUrlById[device.id.toString()] ?: "", applyCircle)
        } else {
            netWorkManager.getDeviceImageUrl(device.id).enqueue(object : Callback<VehicleImageUrlResponse>{
                override fun onFailure(call: Call<VehicleImageUrlResponse>, t: Throwable) {
                    handleFailScenario()
                }

                override fun onResponse(call: Call<VehicleImageUrlResponse>, response: Response<VehicleImageUrlResponse>) {
                    // An unsuccessful HTTP response leaves the view unchanged and caches nothing.
                    if (response.isSuccessful) {
                        val vehicleImageUrlResponse = response.body()
                        val imageUrl = vehicleImageUrlResponse?.imageDevice
                        val finalUrl = baseUrl + imageUrl

                        // Rejects a missing path, the literal "false", and any joined result that
                        // URLUtil.isNetworkUrl does not accept as http or https.
                        if (imageUrl.isNullOrEmpty()  || imageUrl == "false" || !URLUtil.isNetworkUrl(finalUrl)) {
                            handleFailScenario()
                        } else {
                            vehicleImageUrlById.put(device.id.toString(), finalUrl)
                            loadImage(imageView, finalUrl, applyCircle)
                        }
                    }
                }

                fun handleFailScenario() {

                }

            })
        }
    }

    private fun loadImage(imageView: ImageView, url: String, applyCircle: Boolean) {
        val requestBuilder = Glide.with(imageView)
                .load(url)
        // The circle crop applies only when applyCircle is true; into starts the request and binds
        // it to this view.
        if (applyCircle) requestBuilder.circleCrop()
        requestBuilder.into(imageView)
    }
}
