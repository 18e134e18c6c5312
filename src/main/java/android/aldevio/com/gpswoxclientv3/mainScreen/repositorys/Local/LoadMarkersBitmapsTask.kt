/*
 * Builds a marker icon for each device in a list and then hands the list to the main screen
 * repository. It runs as the body of an Anko async block whose reference is a
 * LocalMapActivityData. For each device it first stores a tinted, rotated arrow from that object's
 * getBitmapFromVectorDrawable. Then, depending on the icon type, it starts a Glide load whose
 * callback replaces the descriptor on the same Device. The list goes to setDevicesMarkersList on
 * the UI thread once the loop has queued all loads, so icons that arrive later change Device
 * objects the repository already holds.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.repositorys.Local

import android.annotation.SuppressLint
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.utils.helpers.OthersHelpers
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.alvifen.GPScontrolTAC.R

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * Implements the function type that Anko's doAsync takes, so an instance can be passed as the
 * task; defaultUrl is prefixed directly to each icon path with no separator added.
 */
private class LoadMarkersBitmapsTask(
    private val localData: LocalMapActivityData,
    private val listOfDevices: List<Device>,
    private val defaultUrl: String
) : (AnkoAsyncContext<LocalMapActivityData>) -> Unit {

    @SuppressLint("CheckResult")
    override fun invoke(asyncContext: AnkoAsyncContext<LocalMapActivityData>) {
        for (device in listOfDevices) {
            // The arrow is set straight away, every time, for each device, before any load starts.
            // A remote icon that arrives later overwrites it, so for "icon" and "rotating" the
            // arrow only shows until that load completes.
            val bearing = device.course?.toFloat() ?: 0f
            // The value is passed on as a color resource id, since getBitmapFromVectorDrawable
            // resolves it with ContextCompat.getColor.
            val color = OthersHelpers.getDeviceArrowColor(device)

            device.iconBitmapDescriptor =
                BitmapDescriptorFactory.fromBitmap(
                    localData.getBitmapFromVectorDrawable(
                        localData.mContext,
                        R.drawable.marker_arrow,
                        color,
                        bearing
                )
            )

            // Only "icon" and "rotating" get a remote icon; other types keep the arrow drawn
            // above.
            when (device.device_data?.icon_type) {
                "icon" -> {
                    // Requested at a fixed 94 by 94 and used without rotation, so an icon of this
                    // type does not follow the course.
                    Glide.with(localData.mContext)
                        .asBitmap()
                        .load(defaultUrl + device.device_data?.icon?.path)
                        .into(object : CustomTarget<Bitmap>(94, 94) {
                            override fun onLoadCleared(placeholder: Drawable?) {}
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                device.iconBitmapDescriptor =
                                    BitmapDescriptorFactory.fromBitmap(
                                        resource
                                    )
                            }
                        })
                }

                "rotating" -> {
                    // Each side is raised to at least 64, and a missing size counts as 64: a 40 by
                    // 120 icon is requested as 64 by 120.
                    var width = device.device_data?.icon?.width ?: 64

                    if (width < 64) {
                        width = 64
                    }

                    var height = device.device_data?.icon?.height ?: 64

                    if (height < 64) {
                        height = 64
                    }

                    Glide.with(localData.mContext)
                        .asBitmap()
                        .load(defaultUrl + device.device_data?.icon?.path)
                        .into(object : CustomTarget<Bitmap>(width, height) {

                            override fun onLoadCleared(placeholder: Drawable?) {}
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // The course is read again when the image arrives, so a course
                                // changed meanwhile on the same Device is the one applied.
                                val bearing = device.course?.toFloat() ?: 0f

                                val matrix = Matrix()
                                matrix.postRotate(
                                    bearing, (resource.width / 2).toFloat(),
                                    (resource.height / 2).toFloat()
                                )
                                // Rotates about the centre with filtering; createBitmap returns
                                // the bounding box of the turned image, so at 45 degrees a 64 by
                                // 64 bitmap becomes about 91 by 91.
                                val reSizedBitmap = Bitmap.createBitmap(
                                    resource,
                                    0,
                                    0,
                                    resource.width,
                                    resource.height, matrix, true
                                )

                                device.iconBitmapDescriptor =
                                    BitmapDescriptorFactory.fromBitmap(
                                        reSizedBitmap
                                    )
                            }
                        })
                }
            }
        }

        // Here it is the LocalMapActivityData the async context refers to; the repository receives
        // the same Device instances that the pending Glide callbacks keep writing to.
        asyncContext.uiThread {
            it.mainScreenRepo.setDevicesMarkersList(listOfDevices)
        }
    }
}
