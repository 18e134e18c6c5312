package android.aldevio.com.gpswoxclientv3.models.setup.sms_template

/** The user's daylight-saving settings, as edit_setup_data gives them. */
class UserDst(
    val type: String?,
    val country_id: Int,
    val date_from: String?,
    val date_to: String?,
    val month_from: String?,
    val month_to: String?,
    val week_pos_from: String?,
    val week_pos_to: String?,
    val week_day_from: String?,
    val week_day_to: String?,
    val time_from: String?,
    val time_to: String?,
    val user_id: String?
)
