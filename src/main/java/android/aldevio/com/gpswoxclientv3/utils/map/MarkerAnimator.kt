/*
 * Moves a Google Maps marker smoothly from its current position to a target by setting its
 * position again and again along a straight latitude/longitude path. The public entry point stores
 * the duration in the shared animationDuration field and then starts the Handler loop. That loop
 * reads the field once when it starts, so later calls do not change a loop that is already
 * running. Each frame turns elapsed time into an eased fraction and passes it to the Linear
 * interpolator. The ValueAnimator and ObjectAnimator variants use the same interpolator and
 * duration field.
 */
package android.aldevio.com.gpswoxclientv3.utils.map

import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.util.Property
import android.view.animation.AccelerateDecelerateInterpolator
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

object MarkerAnimator {

    fun animateMarkerTo(marker: Marker, finalPosition: LatLng, animationDuration: Int, applyRotation: Boolean?){
        this.animationDuration = animationDuration
        animateMarkerToGB(marker, finalPosition, applyRotation)
    }

    interface LatLngInterpolator {
        fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng

        class Linear : LatLngInterpolator {
            // Linear interpolation that takes the shorter way across the antimeridian
            override fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng {
                // Example: from longitude 170 to -170 the raw delta is -340. Because it exceeds
                // 180, it becomes +20, so the marker goes east through 180 instead of west across
                // the globe. Halfway gives 180 and three quarters gives 185, which the Maps LatLng
                // constructor wraps back into range.
                val lat = (b.latitude - a.latitude) * fraction + a.latitude
                var lngDelta = b.longitude - a.longitude
                if (Math.abs(lngDelta) > 180) {
                    lngDelta -= Math.signum(lngDelta) * 360.0
                }
                val lng = lngDelta * fraction + a.longitude
                return LatLng(lat, lng)
            }
        }
    }

    private fun animateMarkerToGB(marker: Marker, finalPosition: LatLng, applyRotation: Boolean?) {
        val linearInterpolator = LatLngInterpolator.Linear()
        val startPosition = marker.position
        val endPosition = finalPosition
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one. Marker updates then run on that same thread.
        val handler = Handler()
        val start = SystemClock.uptimeMillis()
        val durationInMs = animationDuration.toFloat()

        val interpolator = AccelerateDecelerateInterpolator()
        handler.post(object : Runnable {

            private var rotationApplied = applyRotation
            internal var t: Float = 0f
            internal var v: Float = 0f
            internal var elapsed: Long = 0

            override fun run() {
                // Calculate progress using interpolator
                elapsed = SystemClock.uptimeMillis() - start
                // t is the share of time that has passed. With a 500 ms duration, 125 ms gives
                // t=0.25, which the accelerate-decelerate curve maps to about v=0.146. At 250 ms,
                // t=0.5 maps to v=0.5.
                t = elapsed / durationInMs
                v = interpolator.getInterpolation(t)
                marker.position = linearInterpolator.interpolate(v, startPosition, endPosition)

                // The loop reposts itself every 16 ms until t reaches 1, and the first frame with
                // t at or above 1 is the last.
                val repeat = t < 1.0f
                if (repeat) {
                    handler.postDelayed(this, 16)
                }
            }
        })
    }

    /**
     * ValueAnimator variant: only animatedFraction is read in each update, and the interpolator
     * maps it onto the path.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private fun animateMarkerToHC(marker: Marker, finalPosition: LatLng) {
        val latLngInterpolator = LatLngInterpolator.Linear()
        val startPosition = marker.position
        val valueAnimator = ValueAnimator()
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val v = animation.animatedFraction
                val newPosition = latLngInterpolator.interpolate(v, startPosition, finalPosition)
                marker.position = newPosition
            }
        })
        valueAnimator.setFloatValues(0f, 1f) // Ignored
        valueAnimator.duration = animationDuration.toLong()
        valueAnimator.start()
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private fun animateMarkerToICS(marker: Marker, finalPosition: LatLng) {
        val latLngInterpolator = LatLngInterpolator.Linear()
        val typeEvaluator = TypeEvaluator<LatLng> { fraction, startValue, endValue -> latLngInterpolator.interpolate(fraction, startValue, endValue) }
        // Property.of finds Marker's getPosition/setPosition by the name "position", so the
        // animator can set the marker directly through the TypeEvaluator.
        val property = Property.of(Marker::class.java, LatLng::class.java, "position")
        val animator = ObjectAnimator.ofObject(marker, property, typeEvaluator, finalPosition)
        animator.duration = animationDuration.toLong()
        animator.start()
    }

    /**
     * The default of 500 ms applies only until animateMarkerTo first overwrites it.
     */
    var animationDuration = 500
}
