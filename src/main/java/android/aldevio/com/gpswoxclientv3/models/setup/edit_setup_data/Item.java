/*
 * Gson model of a user account record as sent under the edit-setup response's item key:
 * identifiers, limits, language and unit choices, timestamps, open UI groups and SMS gateway
 * settings. Each field maps one JSON key and has a plain getter and setter with no checks or
 * conversion. Dates and group lists stay as raw strings, and the gateway parameters are a nested
 * SmsGatewayParams object.
 */
package android.aldevio.com.gpswoxclientv3.models.setup.edit_setup_data;

import com.google.gson.annotations.SerializedName;

public class Item {

    /**
     * Int fields such as this one keep the number as sent and default to 0 when the key is
     * missing, so 0 cannot be told apart from an absent value.
     */
    @SerializedName("active")
    private int active;
    /**
     * Declared as Object, so Gson stores its generic form: null stays null, a JSON number becomes
     * a Double (5 arrives as 5.0) and a string becomes a String; check the runtime type before
     * casting.
     */
    @SerializedName("api_hash_expire")
    private Object apiHashExpire;
    /**
     * Also an untyped Object; a numeric id here comes back as a Double, not an int.
     */
    @SerializedName("billing_plan_id")
    private Object billingPlanId;
    /**
     * Timestamp kept as the server's text; no date parsing happens in this class.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("devices_limit")
    private int devicesLimit;
    @SerializedName("email")
    private String email;
    @SerializedName("group_id")
    private int groupId;
    @SerializedName("id")
    private int id;
    @SerializedName("lang")
    private String lang;
    /**
     * The annotation must keep the server's exact key spelling; renaming the Java field is
     * harmless, but editing the string stops this value from being filled.
     */
    @SerializedName("loged_at")
    private String logedAt;
    /**
     * Untyped like apiHashExpire, with the same Double, String or null handling.
     */
    @SerializedName("manager_id")
    private Object managerId;
    @SerializedName("map_id")
    private int mapId;
    /**
     * Held as one raw string; splitting or decoding it into groups is left to callers.
     */
    @SerializedName("open_device_groups")
    private String openDeviceGroups;
    @SerializedName("open_geofence_groups")
    private String openGeofenceGroups;
    /**
     * Raw int as sent; no meaning is assigned to its values here.
     */
    @SerializedName("sms_gateway")
    private int smsGateway;
    @SerializedName("sms_gateway_app_date")
    private String smsGatewayAppDate;
    /**
     * Nested object under the same key SmsGatewayData reads; Item shares all the sms_gateway keys
     * with that class.
     */
    @SerializedName("sms_gateway_params")
    private SmsGatewayParams smsGatewayParams;
    @SerializedName("sms_gateway_url")
    private String smsGatewayUrl;
    /**
     * A String, not a date, so comparing expirations requires parsing it first.
     */
    @SerializedName("subscription_expiration")
    private String subscriptionExpiration;
    @SerializedName("timezone_id")
    private int timezoneId;
    @SerializedName("top_toolbar_open")
    private int topToolbarOpen;
    /**
     * Chosen unit kept as a string; EditSetupDataResponse carries the units_of_ option lists
     * alongside it.
     */
    @SerializedName("unit_of_altitude")
    private String unitOfAltitude;
    @SerializedName("unit_of_capacity")
    private String unitOfCapacity;
    @SerializedName("unit_of_distance")
    private String unitOfDistance;
    @SerializedName("updated_at")
    private String updatedAt;
    /**
     * Stored as an int, while the week_start_days options are separate objects in
     * EditSetupDataResponse; no lookup between them is done here.
     */
    @SerializedName("week_start_day")
    private int weekStartDay;

    public int getActive() {
        return active;
    }

    /**
     * Setters assign without validation, so any int, including negatives, is accepted.
     */
    public void setActive(int active) {
        this.active = active;
    }

    public Object getApiHashExpire() {
        return apiHashExpire;
    }

    public void setApiHashExpire(Object apiHashExpire) {
        this.apiHashExpire = apiHashExpire;
    }

    public Object getBillingPlanId() {
        return billingPlanId;
    }

    public void setBillingPlanId(Object billingPlanId) {
        this.billingPlanId = billingPlanId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getDevicesLimit() {
        return devicesLimit;
    }

    public void setDevicesLimit(int devicesLimit) {
        this.devicesLimit = devicesLimit;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLogedAt() {
        return logedAt;
    }

    public void setLogedAt(String logedAt) {
        this.logedAt = logedAt;
    }

    public Object getManagerId() {
        return managerId;
    }

    public void setManagerId(Object managerId) {
        this.managerId = managerId;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public String getOpenDeviceGroups() {
        return openDeviceGroups;
    }

    public void setOpenDeviceGroups(String openDeviceGroups) {
        this.openDeviceGroups = openDeviceGroups;
    }

    public String getOpenGeofenceGroups() {
        return openGeofenceGroups;
    }

    public void setOpenGeofenceGroups(String openGeofenceGroups) {
        this.openGeofenceGroups = openGeofenceGroups;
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

    public String getSubscriptionExpiration() {
        return subscriptionExpiration;
    }

    public void setSubscriptionExpiration(String subscriptionExpiration) {
        this.subscriptionExpiration = subscriptionExpiration;
    }

    public int getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(int timezoneId) {
        this.timezoneId = timezoneId;
    }

    public int getTopToolbarOpen() {
        return topToolbarOpen;
    }

    public void setTopToolbarOpen(int topToolbarOpen) {
        this.topToolbarOpen = topToolbarOpen;
    }

    public String getUnitOfAltitude() {
        return unitOfAltitude;
    }

    public void setUnitOfAltitude(String unitOfAltitude) {
        this.unitOfAltitude = unitOfAltitude;
    }

    public String getUnitOfCapacity() {
        return unitOfCapacity;
    }

    public void setUnitOfCapacity(String unitOfCapacity) {
        this.unitOfCapacity = unitOfCapacity;
    }

    public String getUnitOfDistance() {
        return unitOfDistance;
    }

    public void setUnitOfDistance(String unitOfDistance) {
        this.unitOfDistance = unitOfDistance;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getWeekStartDay() {
        return weekStartDay;
    }

    public void setWeekStartDay(int weekStartDay) {
        this.weekStartDay = weekStartDay;
    }

}
