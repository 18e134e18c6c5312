/*
 * Holds an id and two lateinit strings; the only constructor copies another Service.
 */
package android.aldevio.com.gpswoxclientv3.models.devices

class Service {

    var id: Int = 0


    lateinit var name: String


        lateinit var value:String

    /**
     * Throws UninitializedPropertyAccessException if another's name or value was never set.
     */
    constructor(another: Service) {
        this.id = another.id
        this.name = another.name
        this.value = another.value
    }


}
