/*
 * Gson model for the object under the JSON key user_sms_templates, which it holds as a
 * UserSmsTemplates value from the SMS commands models, with a plain getter and setter.
 */
package android.aldevio.com.gpswoxclientv3.models.setup.sms_template;

import android.aldevio.com.gpswoxclientv3.models.commands.smsCommands.UserSmsTemplates;

import com.google.gson.annotations.SerializedName;

public final class Items {
    @SerializedName("user_sms_templates")
    private UserSmsTemplates userSmsTemplates;

    public UserSmsTemplates getUserSmsTemplates() {
        return userSmsTemplates;
    }

    public void setUserSmsTemplates(UserSmsTemplates userSmsTemplates) {
        this.userSmsTemplates = userSmsTemplates;
    }
}
