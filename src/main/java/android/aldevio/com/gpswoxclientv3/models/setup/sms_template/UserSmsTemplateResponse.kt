package android.aldevio.com.gpswoxclientv3.models.setup.sms_template

import android.aldevio.com.gpswoxclientv3.models.commands.smsCommands.SmsTemplatesResponse

/** The same get_user_sms_templates response, under the name the setup calls use. */
typealias UserSmsTemplateResponse = SmsTemplatesResponse
