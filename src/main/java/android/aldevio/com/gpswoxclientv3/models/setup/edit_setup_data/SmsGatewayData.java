/*
 * Gson model of the SMS gateway settings: the selected gateway and its URL, date and nested
 * parameters, the queue count, and the option lists for authentication, encoding and request
 * method. Its keys repeat ones used by Item and EditSetupDataResponse. Values reach the fields
 * only through Gson or the setters, since the constructor stores nothing.
 */
package android.aldevio.com.gpswoxclientv3.models.setup.edit_setup_data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class SmsGatewayData {

    /**
     * The empty-list initializers run when the constructor is called; with no no-arg constructor,
     * Gson creates instances without running initializers, so a missing list key leaves null
     * there.
     */
    @SerializedName("authentication_select")
    private List<AuthenticationSelect> authenticationSelect = new ArrayList<>();

    @SerializedName("encoding_select")
    private List<EncodingSelect> encodingSelect = new ArrayList<>();

    @SerializedName("request_method_select")
    private List<RequestMethodSelect> requestMethodSelect = new ArrayList<>();

    /**
     * Primitive ints default to 0 whichever way the object is created.
     */
    @SerializedName("sms_gateway")
    private int smsGateway;

    @SerializedName("sms_gateway_app_date")
    private String smsGatewayAppDate;

    @SerializedName("sms_gateway_params")
    private SmsGatewayParams smsGatewayParams;

    @SerializedName("sms_gateway_url")
    private String smsGatewayUrl;

    @SerializedName("sms_queue_count")
    private int smsQueueCount;

    /**
     * Parameter types are Object even where the matching field is a String or a list, and a call
     * such as new SmsGatewayData(1, null, null, null, 3, null, null, null) still gives
     * getSmsGateway() == 0 and getSmsQueueCount() == 0.
     */
    public SmsGatewayData(int smsGateway, Object smsGatewayAppDate, Object smsGatewayParams,
                          Object smsGatewayUrl, int smsQueueCount, Object authenticationSelect,
                          Object encodingSelect, Object requestMethodSelect) {
        // Arguments are ignored; fields keep their defaults until set or deserialized.
    }

    public List<AuthenticationSelect> getAuthenticationSelect() {

        return authenticationSelect;
    }

    public void setAuthenticationSelect(List<AuthenticationSelect> authenticationSelect) {
        this.authenticationSelect = authenticationSelect;
    }

    public List<EncodingSelect> getEncodingSelect() {
        return encodingSelect;
    }

    public void setEncodingSelect(List<EncodingSelect> encodingSelect) {
        this.encodingSelect = encodingSelect;
    }

    public List<RequestMethodSelect> getRequestMethodSelect() {
        return requestMethodSelect;
    }

    public void setRequestMethodSelect(List<RequestMethodSelect> requestMethodSelect) {
        this.requestMethodSelect = requestMethodSelect;
    }

    public int getSmsGateway() {
        return smsGateway;
    }

    public void setSmsGateway(int smsGateway) {
        this.smsGateway = smsGateway;
    }

    public String getSmsGatewayAppDate() {
        return smsGatewayAppDate;
    }

    public void setSmsGatewayAppDate(String smsGatewayAppDate) {
        this.smsGatewayAppDate = smsGatewayAppDate;
    }

    public SmsGatewayParams getSmsGatewayParams() {
        return smsGatewayParams;
    }

    public void setSmsGatewayParams(SmsGatewayParams smsGatewayParams) {
        this.smsGatewayParams = smsGatewayParams;
    }

    public String getSmsGatewayUrl() {
        return smsGatewayUrl;
    }

    public void setSmsGatewayUrl(String smsGatewayUrl) {
        this.smsGatewayUrl = smsGatewayUrl;
    }

    public int getSmsQueueCount() {
        return smsQueueCount;
    }

    public void setSmsQueueCount(int smsQueueCount) {
        this.smsQueueCount = smsQueueCount;
    }
}
