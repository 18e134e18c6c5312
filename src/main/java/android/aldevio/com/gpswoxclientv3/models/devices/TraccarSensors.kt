/*
 * Holds one sensor's settings and readings as mutable properties; most are nullable, and many are
 * typed Any? so they accept whatever value is assigned.
 */
package android.aldevio.com.gpswoxclientv3.models.devices

class TraccarSensors {
    var id: Int? = null

    var name: String? = null

    var type: String? = null

    var value: String? = null

    var deviceId: Int? = null

    var showInPopup: Int? = null

    var minValue: Any? = null

    var maxValue: Any? = null

    var formula: Any? = null

    var tagName: String? = null

    var addToHistory: Int? = null

    var shownValueBy: String? = null

    var fullTank: Any? = null

    var fullTankValue: Any? = null

    var onValue: Any? = null

    var offValue: Any? = null

    var onType: Any? = null

    var offType: Any? = null

    var valueFormula: Int? = null

    var calibrations: Any? = null

    var unitOfMeasurement: String? = null

    /**
     * The only non-null property; it has no default value, so the constructor must assign it.
     */
    var odometerValue: String

    var odometerValueUnit: String? = null

    var odometerValueBy: Any? = null

    var temperatureMaxValue: Any? = null

    var temperatureMax: Any? = null

    var temperatureMinValue: Any? = null

    var temperatureMin: Any? = null

    var userId: Int? = null

    var fuelTankName: Any? = null

    var onTagValue: Any? = null

    var offTagValue: Any? = null

    /**
     * Copies only odometerValue from another; every other property of the new object starts null.
     */
    constructor(another: TraccarSensors) {
        odometerValue = another.odometerValue
    }
}
