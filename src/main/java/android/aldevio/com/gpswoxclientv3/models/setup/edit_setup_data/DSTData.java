/*
 * Gson model for daylight-saving setup data: country and type option lists plus the user's DST
 * settings, read from the same keys EditSetupDataResponse uses.
 */
package android.aldevio.com.gpswoxclientv3.models.setup.edit_setup_data;

import android.aldevio.com.gpswoxclientv3.models.setup.sms_template.UserDst;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class DSTData {
    @SerializedName("dst_countries")
    private final List<DstCountry> dstCountries = new ArrayList<>();

    @SerializedName("dst_types")
    private final List<DstType> dstTypes = new ArrayList<>();

    /**
     * Starts as a UserDst built from null and 0 arguments, so getUserDst returns that object until
     * JSON or setUserDst replaces it.
     */
    @SerializedName("user_dst")
    private UserDst userDst = new UserDst(
            null,0,null,null,null,null,
            null,null,null,null,
            null,null,null);

    public List<DstCountry> getDstCountries() {
        return dstCountries;
    }

    public List<DstType> getDstTypes() {
        return dstTypes;
    }

    public UserDst getUserDst() {
        return userDst;
    }

    public void setUserDst(UserDst userDst) {
        this.userDst = userDst;
    }
}
