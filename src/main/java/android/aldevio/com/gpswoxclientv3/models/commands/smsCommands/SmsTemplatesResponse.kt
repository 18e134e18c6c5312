package android.aldevio.com.gpswoxclientv3.models.commands.smsCommands

import android.aldevio.com.gpswoxclientv3.models.setup.sms_template.Items
import com.google.gson.annotations.SerializedName

/**
 * Response of get_user_sms_templates: items.user_sms_templates holds one page of templates.
 */
data class SmsTemplatesResponse(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("items")
    val items: Items = Items()
)
