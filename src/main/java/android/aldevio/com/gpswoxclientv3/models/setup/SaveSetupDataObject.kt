/*
 * Plain mutable holder for setup values in four groups: global, date and time, SMS gateway and
 * measurement units; every field starts at zero or empty.
 */
package android.aldevio.com.gpswoxclientv3.models.setup

class SaveSetupDataObject () {
    //Global

    var timezone_id : Int = 0
    /**
     * Nullable, unlike timezone_id, so null may be assigned even though it starts at 0.
     */
    var week_start_day : Int? = 0

    //Date and Time Setup

    var time_from : String? = ""
    var time_to : String? = ""

    var date_from : String? = ""
    var date_to : String? = ""

    var month_from : Int? = 0
    var month_to : Int? = 0

    var week_day_from : Int? = 0
    var week_day_to : Int? = 0

    var week_pos_from : Int? = 0
    var week_pos_to : Int? = 0

    var dst_type : String? = ""
    var dst_country_id : Int? = 0

    //Sms Gateway Setup

    var sms_gateway : Int = 0
    var authentication : Int? = 0

    var username : String? = ""
    var password : String? = ""
    var auth_id : String? = ""
    var auth_token : String? = ""
    var senders_phone : String? = ""

    var sms_gateway_url : String? = ""
    /**
     * Non-null like the three unit strings, so these reject null while every other string here
     * accepts it.
     */
    var groups : String = ""

    var request_method : String? = ""
    var encoding : String? = ""
    var customHeaders : String? = ""

    //Measurements Units Setup

    var unit_of_distance : String = ""
    var unit_of_capacity : String = ""
    var unit_of_altitude : String = ""
}
