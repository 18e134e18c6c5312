package android.aldevio.com.gpswoxclientv3.models.edit_device

/**
 * The arrow icon's colour for each state, handed as JSON between the device form and the icon
 * choice.
 */
class ArrowsColorsModel {
    var icon_id: Int = 0
    /**
     * Colour names per state. These defaults stay when the JSON omits a key.
     */
    var icon_moving: String = "green"
    var icon_stopped: String = "yellow"
    var icon_offline: String = "red"
    var icon_engine: String = "yellow"
}
