/*
 * Geometry and map helpers for geofences and devices. Geofence coordinate JSON goes through
 * parseCoordinatesJson and becomes LatLng points. Those points feed getPolygonOptions for the
 * shape, and getPolygonTextMarkerOptions, through getLatLngCenterPoint, for a name label at the
 * bounding-box center. The other helpers convert device or string coordinates to LatLng, check
 * coordinate ranges and reverse-geocode a point into a text address.
 */
package android.aldevio.com.gpswoxclientv3.utils.helpers

import android.content.Context
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.geofences.Geofence
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.location.Address
import android.location.Geocoder
import android.util.Log

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.SphericalUtil

import java.util.Locale
import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object LocationHelper {

    /**
     * Returns the placeholder text when context is null, when the geocoder throws or when it finds
     * nothing. The returns inside runCatching leave the whole function because the lambda is
     * inline.
     */
    fun getAddress(context: Context?, latLng: LatLng): String {
        var fullAddress = "No address available"
        runCatching {
            if(context == null){
                return fullAddress
            }

            val geocoder: Geocoder
            val addresses: MutableList<Address>
            geocoder = Geocoder(context, Locale.getDefault())

            addresses = geocoder.getFromLocation(
                latLng.latitude,
                latLng.longitude,
                1
            )!! // Here 1 represent max location result to returned

            if(addresses.isEmpty()){
                return fullAddress
            }

            val address: String? =
                addresses[0].getAddressLine(0)

            val city: String? = addresses[0].locality
            val state: String? = addresses[0].adminArea
            val country: String? = addresses[0].countryName
            // Null parts are written out as the text null rather than skipped.
            fullAddress = "$address, $city, $state, $country"
        }.getOrElse {
            return fullAddress
        }
        return fullAddress
    }

    fun parseCoordinatesJson(coordinates: String): List<LatLng> {
        var coordinateStrings : MutableList<String?> = mutableListOf<String?>()
        var list_lat_lags : MutableList<LatLng> = mutableListOf<LatLng>()
        var jsonArray = JSONArray()
        try {
            jsonArray = JSONArray(coordinates)
        }catch (e: JSONException) {
            e.printStackTrace()
        }

        // A string that is not a JSON array is printed and gives no points. Each array element
        // is read as a string, and lat and lng are pulled out with regexes instead of JSON field
        // access.
        for (i in 0 until jsonArray.length()) {
            try {
                // Android's getString also returns an object element as its JSON text, which the
                // regexes below then scan.
                var item : String? = jsonArray.getString(i)
                coordinateStrings.add(item)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        for (decodedString: String? in coordinateStrings) {

            // Each pattern captures the number that follows a quoted key, so an element
            // {"lat":12.5,"lng":-3.25} yields 12.5 and -3.25.
            val patternLat = Pattern.compile("(?:(?!\"lat\":).)\"lat\":([+-]?\\d*\\.?\\d+)")
            val patternLng = Pattern.compile("(?:(?!\"lng\":).)\"lng\":([+-]?\\d*\\.?\\d+)")

            val matLat = patternLat.matcher(decodedString)
            val matLng = patternLng.matcher(decodedString)
            var latitude = 0.0
            var longitude = 0.0
            // A missing key leaves that coordinate at 0.0, so an element without lat or lng still
            // adds a point rather than being skipped.
            while (matLat.find()) {
                latitude = matLat.group(1).toDouble()
            }
            while (matLng.find()) {
                longitude = matLng.group(1).toDouble()
            }

            //Add the point with the last matched latitude and longitude
            list_lat_lags.add(LatLng(latitude, longitude))
        }
        return list_lat_lags
    }

    /**
     * Returns the center of the points' bounding box, not a true polygon centroid; for example,
     * (0,0), (0,10) and (10,0) give (5,5). Fewer than three points give (0,0).
     */
    fun getLatLngCenterPoint(polygonPointsList : List<LatLng>): LatLng {
        var centerLatLng = LatLng(0.0, 0.0)
        if(polygonPointsList.size > 2) {
            val builder = LatLngBounds.Builder()
            for (i in polygonPointsList.indices) {
                builder.include(polygonPointsList[i])
            }
            val bounds = builder.build()
            return bounds.center
        }

        return centerLatLng
    }

    fun getPolygonTextMarkerOptions(gef : Geofence, polygonPointsList: List<LatLng>) : MarkerOptions{
        val textPaint = Paint.FontMetrics()
        var polygonName = gef.name ?: ""

        val paint = Paint()

        val matchColor = gef.polygonColor?.matches(Regex(".*[a-zA-Z]+.*"))
        val matchColorInt = Pattern.compile("(.)*(\\d)(.)*").matcher(gef.polygonColor ?: "").matches()
        if (matchColor == true || matchColorInt) {
            gef.polygonColor.toString()
        }
        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.CENTER
        // computeArea works in square meters, so polygons larger than ten million square meters
        // get the larger 36 px text.
        if(SphericalUtil.computeArea(polygonPointsList) > 10000000.0 ) {

            paint.textSize = 36f
        }else{

            paint.textSize = 28f
        }
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        val bounds = Rect()
        paint.getTextBounds(polygonName, 0, polygonName.length, bounds)

        var centerLatLng = getLatLngCenterPoint(polygonPointsList)

        // An empty name measures zero, so a 1x1 bitmap is used because createBitmap rejects zero
        // dimensions.
        val image: Bitmap = if (bounds.width() == 0 || bounds.height() == 0) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        } else {
            Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(image)
        // With center alignment, x is the middle of the bitmap, and the baseline sits
        // bounds.bottom above the bottom edge so descenders stay inside the image.
        canvas.drawText(
            polygonName,
            canvas.width.div(2).toFloat(),
            (canvas.height - bounds.bottom).toFloat(),
            paint
        )
        val markerOptions: MarkerOptions = MarkerOptions()
            .position(
                centerLatLng
            )
            .icon(BitmapDescriptorFactory.fromBitmap(image))
            .anchor(0.5f, 1f)

        return markerOptions
    }

    fun getPolygonOptions(gef : Geofence, cordinatesList: List<LatLng>) : PolygonOptions{
        val polygon = PolygonOptions().addAll(cordinatesList)
        var colorHex = ""

        // A null or empty color falls back to the default. For example, "#629bf7" strokes with
        // that color and fills with "#59629bf7", where the leading pair is the alpha byte in
        // parseColor's #AARRGGBB form.
        colorHex = gef.polygonColor ?: "#629bf7"
        if (colorHex == "") colorHex = "#629bf7"

        // If the color string cannot be parsed, parseColor throws IllegalArgumentException, which
        // is not caught here.
        polygon.strokeColor( Color.parseColor(colorHex))
        polygon.fillColor(Color.parseColor("#59" + colorHex.substring(1)))

        return polygon
    }

    fun getLatLngObject(dev : Device) : LatLng{
        val lat: Double = dev.lat
        val lng : Double = dev.lng
       return LatLng(lat, lng)
    }

    /**
     * Both ranges are inclusive, so ±90 and ±180 pass. Latitude is checked first, and a failing
     * value is logged before false is returned.
     */
    fun isLatLngValid(lat : Double, lng : Double) : Boolean{
        if (lat < -90 || lat > 90) {
            Log.e("lat", " lat not valid: $lat")
            return false
        } else if (!(lng >= -180 && lng <= 180)) {
            Log.e("lng", " lng not valid: $lng")
            return false
        }
        return true
    }

    @Throws(JSONException::class)
    fun getLatLngFromCoordinates(coordinates : String) : LatLng?{
        if (coordinates.contains("{")) {
            val jsonObject = JSONObject(coordinates)
            return LatLng(jsonObject.getString("lat").toDouble(), jsonObject.getString("lng").toDouble())
        }
        return null
    }
}
