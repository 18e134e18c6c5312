/*
 * Mutable driver record holding ids, a name and contact fields, all defaulting to zero or empty
 * strings.
 */
package android.aldevio.com.gpswoxclientv3.models.devices

class Driver {

    var device: Device? = null

    var id: Int = 0
    var user_id: Int = 0
    var device_id: Int = 0
    var name: String = ""
    var rfid: String = ""
    var phone: String = ""
    var email: String = ""
    var description: String = ""


    constructor() {}

    /**
     * Copies every scalar field from another driver except device, so device stays null in the
     * copy.
     */
    constructor(another: Driver) {
        this.id = another.id
        this.user_id = another.user_id
        this.device_id = another.device_id
        this.name = another.name
        this.rfid = another.rfid
        this.phone = another.phone
        this.email = another.email
        this.description = another.description
    }


}
