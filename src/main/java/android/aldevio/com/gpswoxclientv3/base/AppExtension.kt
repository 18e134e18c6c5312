/*
 * Standalone Kotlin extension helpers for views, map coordinates, collections and time values.
 * None of them share state or depend on each other. The Calendar helpers change the calendar they
 * are called on, and the time formatter builds a new SimpleDateFormat on every call.
 */
package android.aldevio.com.gpswoxclientv3.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat

import com.google.android.gms.maps.model.LatLng

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View {
    // Passes this group as the parent so the layout's params apply; with attachToRoot false the
    // view comes back unattached and the caller must add it.
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}

fun View.singleClick(onClick: (View) -> Unit) {
    setOnClickListener {
        onClick.invoke(it)
    }
}

// points of a circle with the given radius (meters) around this position, one every 0.1 rad
fun LatLng.getAllPoints(radius: Double): ArrayList<LatLng> {
    val RADIUS_EARTH_METERS = 6378100.0

    val points = ArrayList<LatLng>()
    // Works in radians: the offset radius / RADIUS_EARTH_METERS is added to the centre, e.g. 100 m
    // gives about 1.57e-5 rad, roughly 0.0009 degrees.
    val lat = Math.PI * this.latitude / 180
    val lng = Math.PI * this.longitude / 180
    var i = 0.0
    // i takes the values 0, 0.1, … 6.2, so 63 points are produced and the first point is not
    // repeated at the end.
    while (i <= 2 * Math.PI) {
        var newLat = lat + radius / RADIUS_EARTH_METERS * Math.sin(i)
        // Dividing by cos(lat) widens the longitude step so the east-west distance matches the
        // north-south one at this latitude.
        var newLng = lng + radius / RADIUS_EARTH_METERS * Math.cos(i) / Math.cos(lat)
        newLat = 180 * newLat / Math.PI
        newLng = 180 * newLng / Math.PI
        val p = LatLng(newLat, newLng)
        points.add(p)
        i += 0.1
    }
    return points
}

@Throws(JSONException::class)
fun LatLng.toJSON(): JSONObject {
    val json = JSONObject()
    json.put("lat", latitude)
    json.put("lng", longitude)
    return json
}

fun SwitchCompat.checkChangeWithNoEvent(isChecked: Boolean, listener: CompoundButton.OnCheckedChangeListener) {
    // Removing the listener first keeps setChecked from firing a callback; the given listener then
    // replaces whatever was attached before.
    setOnCheckedChangeListener(null)
    setChecked(isChecked)
    setOnCheckedChangeListener(listener)
}

fun View.blink(duration : Long = 500L) {
    val blinkAnimationSet = AnimationSet(true)
    val blinkAnimation = AlphaAnimation(0F, 1F).apply {
        setDuration(duration)
        setStartOffset(20)
        // Reverse mode with an infinite count fades the view in and out until its animation is
        // cleared.
        setRepeatMode(Animation.REVERSE)
        setRepeatCount(Animation.INFINITE)
    }
    startAnimation(blinkAnimation)
}

fun <T, K> Iterable<T>.multiDistinctBy(vararg selectors: (T) -> K?): List<T> {
    // Throws IllegalArgumentException when no selector is given.
    require(selectors.isNotEmpty())

    val set : MutableSet<List<K?>> = HashSet()
    val list : MutableList<T> = ArrayList()

    for (e in this) {

        // The key is the list of the selector results, so elements count as duplicates only when
        // every selector gives an equal value.
        val key = selectors.map { it(e) }
        // The first element with a given key wins and input order is kept.
        if (set.add(key)) {
            list.add(e)
        }
    }
    return list
}

/**
 * Changes this calendar in place, so a caller that reuses it afterwards sees the new time.
 */
fun Calendar.startOfDayMillis(): Long {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    return timeInMillis
}

fun Calendar.endOfDayMillis(): Long {
    set(Calendar.HOUR_OF_DAY, 23)
    set(Calendar.MINUTE, 59)
    set(Calendar.SECOND, 59)
    return timeInMillis
}

fun Long.getTimeFromMillis(): String {
    // Formats in the default time zone as 24-hour HH:mm, e.g. 0L read in a UTC zone gives 00:00.
    val dfTime = SimpleDateFormat("HH:mm", Locale.getDefault())
    return dfTime.format(this)
}
