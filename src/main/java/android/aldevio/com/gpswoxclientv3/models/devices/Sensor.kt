/*
 * Sensor record built either from explicit values or by copying another sensor.
 */
package android.aldevio.com.gpswoxclientv3.models.devices

class Sensor {
    var show_in_popup: Int = 0
    var id: Int = 0
    var type: String = ""
    var name: String = ""
    var value: String = ""
    var scale_value: Int? = null


    /**
     * show_in_popup is not a parameter here, so it stays 0.
     */
    constructor(id: Int, type: String, name: String, value: String, scale_value: Int?) {
        this.id = id
        this.type = type
        this.name = name
        this.value = value
        this.scale_value = scale_value
    }


    /**
     * Copies id, type, name, value and scale_value; show_in_popup is not copied and stays 0.
     */
    constructor(another: Sensor) {
        this.id = another.id
        this.type = another.type
        this.name = another.name
        this.value = another.value
        this.scale_value = another.scale_value
    }
}
