/*
 * Builds map-marker images and styled notification text for alert events. Marker icons are loaded
 * from drawable resources and turned into BitmapDescriptor objects. getNotificationDescription
 * switches on the event type string to join a device name, message, localized event label and
 * either a looked-up address or a speed. getRightDrawable picks the icon for the same type
 * strings, so a new type usually needs both when blocks changed.
 */
package android.aldevio.com.gpswoxclientv3.utils.helpers

import android.content.Context
import android.aldevio.com.gpswoxclientv3.models.notifications.Event
import android.aldevio.com.gpswoxclientv3.utils.custom_props.bold
import android.aldevio.com.gpswoxclientv3.utils.custom_props.color
import android.aldevio.com.gpswoxclientv3.utils.custom_props.plus
import android.aldevio.com.gpswoxclientv3.utils.custom_props.spannable
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.alvifen.GPScontrolTAC.R

object NotificationHelper {
    /**
     * Rescales the loaded pixels to a fixed 150x150 square without filtering, ignoring aspect
     * ratio, so a 64x32 source is stretched square. The cast needs a non-null context and a
     * resource that loads as a BitmapDrawable; otherwise it throws instead of returning.
     */
    fun getNotificationBitmapDescripor(context: Context?, markerIconId: Int): BitmapDescriptor {
        val vectorDrawable = context?.let {
            ContextCompat.getDrawable(
                it,
                markerIconId
            )
        }

        val iconBitmap = Bitmap.createScaledBitmap((vectorDrawable as BitmapDrawable).bitmap, 150, 150, false)
        return  BitmapDescriptorFactory.fromBitmap(iconBitmap)

    }

    /**
     * Draws two drawables onto one ARGB bitmap sized to the background's intrinsic size,
     * background first so the icon sits on top. The icon is shifted 40 px right and 20 px down, so
     * a 48x48 icon covers (40,20)-(88,68), and any part past the background's edges is clipped.
     */
    private fun bitmapDescriptorFromVector(context: Context, vectorDrawableResourceId:Int): BitmapDescriptor {
        val markerBG = ContextCompat.getDrawable(context, R.drawable.ic_close_black)!!

        markerBG.setBounds(0, 0, markerBG.intrinsicWidth, markerBG.intrinsicHeight)

        val vectorDrawable = ContextCompat.getDrawable(context, vectorDrawableResourceId)!!

        val offset = 40

        vectorDrawable.setBounds(0 + offset, 0 + (offset/2), vectorDrawable.intrinsicWidth + offset, vectorDrawable.intrinsicHeight + (offset/2))
        val bitmap = Bitmap.createBitmap(markerBG.intrinsicWidth, markerBG.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        markerBG.draw(canvas)
        vectorDrawable.draw(canvas)

        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * In every typed branch the device name is bold and tinted with getRightColor and the message
     * is bold. Each branch starts with the name, the word Atención, the message and the localized
     * event label, separated by single spaces.
     */
    fun getNotificationDescription(context: Context, eventSelf: Event): CharSequence {
        eventSelf.type?.let { typeParam ->
            val deviceName = eventSelf.device_name
            val message = eventSelf.message
            val nameColor = getRightColor(context)

            val nameSpannable = spannable {
                bold(color(nameColor, deviceName))
            }

            val messageSpannable = spannable {
                bold(message)
            }

            // Kept when latitude or longitude is missing; it is only replaced inside the four
            // address branches, so the overspeed and fallback branches never call LocationHelper.
            var address = "No address available"

            return when(typeParam){
                "zone_in" -> {
                    eventSelf.latitude?.let { latitude ->
                        eventSelf.longitude?.let { longitude ->
                            address = LocationHelper.getAddress(context, LatLng(latitude.toDouble(), longitude.toDouble()))
                        }
                    }
                    val addressSpannable = spannable {
                        bold(address)
                    }
                    nameSpannable.plus(" ").plus("Atención").plus(" ").plus(messageSpannable).plus(" ").plus(context.getString(R.string.event)).plus(" ").plus(addressSpannable)
                }

                "zone_out" -> {
                    eventSelf.latitude?.let { latitude ->
                        eventSelf.longitude?.let { longitude ->
                            address = LocationHelper.getAddress(context, LatLng(latitude.toDouble(), longitude.toDouble()))
                        }
                    }
                    val addressSpannable = spannable {
                        bold(address)
                    }
                    nameSpannable.plus(" ").plus("Atención").plus(" ").plus(messageSpannable).plus(" ").plus(context.getString(R.string.event)).plus(" ").plus(addressSpannable)
                }

                "stop_duration" -> {
                    eventSelf.latitude?.let { latitude ->
                        eventSelf.longitude?.let { longitude ->
                            address = LocationHelper.getAddress(context, LatLng(latitude.toDouble(), longitude.toDouble()))
                        }
                    }
                    val addressSpannable = spannable {
                        bold(address)
                    }
                    nameSpannable.plus(" ").plus("Atención").plus(" ").plus(messageSpannable).plus(" ").plus(context.getString(R.string.event)).plus(" ").plus(addressSpannable)
                }

                "expired_device" -> {
                    eventSelf.latitude?.let { latitude ->
                        eventSelf.longitude?.let { longitude ->
                            address = LocationHelper.getAddress(context, LatLng(latitude.toDouble(), longitude.toDouble()))
                        }
                    }
                    val addressSpannable = spannable {
                        bold(address)
                    }
                    nameSpannable.plus(" ").plus("Atención").plus(" ").plus(messageSpannable).plus(" ").plus(context.getString(R.string.event)).plus(" ").plus(addressSpannable)
                }

                "overspeed" ->{
                    // The with word is added only when a speed exists, giving for example the
                    // name, Atención, the message, the label, with 80 speed.
                    val speed = eventSelf.speed?.toInt()
                    val with = if(speed != null) " with " else ""
                    val speedSpannable = spannable {
                        bold(speed.toString())
                    }
                    nameSpannable.plus(" ").plus("Atención").plus(" ").plus(messageSpannable).plus(" ").plus(context.getString(R.string.event)).plus(" ").plus(with).plus(speedSpannable).plus(" speed")
                }

                else -> nameSpannable.plus(" ").plus("Atención").plus(" ").plus(messageSpannable).plus(" ").plus(context.getString(R.string.event))
            }
        }?: kotlin.run {
            // Events without a type skip all styling and return the message and address joined by
            // two spaces as a plain String.
            return "${eventSelf.message}  ${eventSelf.address}"
        }
    }

    /**
     * Resolves the app's primary color when a context is given; a null context falls back to the
     * framework cyan constant.
     */
    private fun getRightColor(context: Context?): Int {
        context?.let {
            return ContextCompat.getColor(context, R.color.primary)
        }
        return Color.CYAN
    }

    /**
     * Returns a drawable resource id, not a loaded drawable: overspeed, zone_in and zone_out get
     * their own icons, while a null or any other type gets the bell.
     */
    fun getRightDrawable(event: Event): Int {
        return event.type?.let { alertType ->
           when(alertType){
               "overspeed" -> R.drawable.ic_overspeed
               "zone_in" ->  R.drawable.ic_arrow_up
               "zone_out" -> R.drawable.ic_arrow_down
               else -> R.drawable.ic_bell
            }
        } ?: kotlin.run {
            R.drawable.ic_bell
        }
    }

}
