/*
 * Gson model for the object under the JSON key user_gprs_templates, which it holds as a
 * UserGprsTemplates value with a plain getter and setter.
 */
package android.aldevio.com.gpswoxclientv3.models.setup.gprs_sms_template;

import com.google.gson.annotations.SerializedName;

public final class Items {
    @SerializedName("user_gprs_templates")
    private UserGprsTemplates userGprsTemplates;

    public UserGprsTemplates getUserGprsTemplates() {
        return userGprsTemplates;
    }

    public void setUserGprsTemplates(UserGprsTemplates userGprsTemplates) {
        this.userGprsTemplates = userGprsTemplates;
    }
}
