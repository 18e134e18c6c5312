/*
 * Gson model for the whole edit-setup response: one object carrying the user's account record
 * (Item), option lists for selects such as timezones, units, months and week days, and counters.
 * It overlaps DSTData on the dst_countries, dst_types and user_dst keys, and SmsGatewayData on the
 * three select lists and sms_queue_count, so the same JSON can fill any of them. Every member is a
 * plain field with a getter and setter; nothing is computed or validated.
 */
package android.aldevio.com.gpswoxclientv3.models.setup.edit_setup_data;

import android.aldevio.com.gpswoxclientv3.models.setup.sms_template.UserDst;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EditSetupDataResponse {

    /**
     * No field has an initializer, so any list key missing from the JSON leaves its field null,
     * unlike the lists in DSTData, which start empty; check for null before iterating.
     */
    @SerializedName("authentication_select")
    private List<AuthenticationSelect> authenticationSelect;
    @SerializedName("dst_countries")
    private List<DstCountry> dstCountries;
    @SerializedName("dst_types")
    private List<DstType> dstTypes;
    @SerializedName("encoding_select")
    private List<EncodingSelect> encodingSelect;
    @SerializedName("groups")
    private List<Group> groups;
    /**
     * Nested account record, deserialized into Item; null when the key is absent.
     */
    @SerializedName("item")
    private Item item;
    @SerializedName("months")
    private List<Month> months;
    @SerializedName("request_method_select")
    private List<RequestMethodSelect> requestMethodSelect;
    /**
     * Primitive int: a missing key leaves 0, which reads the same as a count of zero.
     */
    @SerializedName("sms_queue_count")
    private int smsQueueCount;
    /**
     * Kept exactly as received; nothing in this class interprets it, and a missing key also yields
     * 0.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("timezones")
    private List<Timezone> timezones;
    @SerializedName("units_of_altitude")
    private List<UnitsOfAltitude> unitsOfAltitude;
    @SerializedName("units_of_capacity")
    private List<UnitsOfCapacity> unitsOfCapacity;
    @SerializedName("units_of_distance")
    private List<UnitsOfDistance> unitsOfDistance;
    /**
     * Same UserDst type that DSTData holds, but here there is no default object, so it stays null
     * when user_dst is absent.
     */
    @SerializedName("user_dst")
    private UserDst userDst;
    @SerializedName("week_pos")
    private List<WeekPo> weekPos;
    @SerializedName("week_start_days")
    private List<WeekStartDay> weekStartDays;
    @SerializedName("weekdays")
    private List<Weekday> weekdays;

    public List<AuthenticationSelect> getAuthenticationSelect() {
        return authenticationSelect;
    }

    /**
     * Setters replace the stored reference directly; the list passed in is kept, not copied, so
     * later changes to it show through the getters.
     */
    public void setAuthenticationSelect(List<AuthenticationSelect> authenticationSelect) {
        this.authenticationSelect = authenticationSelect;
    }

    public List<DstCountry> getDstCountries() {
        return dstCountries;
    }

    public void setDstCountries(List<DstCountry> dstCountries) {
        this.dstCountries = dstCountries;
    }

    public List<DstType> getDstTypes() {
        return dstTypes;
    }

    public void setDstTypes(List<DstType> dstTypes) {
        this.dstTypes = dstTypes;
    }

    public List<EncodingSelect> getEncodingSelect() {
        return encodingSelect;
    }

    public void setEncodingSelect(List<EncodingSelect> encodingSelect) {
        this.encodingSelect = encodingSelect;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public List<Month> getMonths() {
        return months;
    }

    public void setMonths(List<Month> months) {
        this.months = months;
    }

    public List<RequestMethodSelect> getRequestMethodSelect() {
        return requestMethodSelect;
    }

    public void setRequestMethodSelect(List<RequestMethodSelect> requestMethodSelect) {
        this.requestMethodSelect = requestMethodSelect;
    }

    public int getSmsQueueCount() {
        return smsQueueCount;
    }

    public void setSmsQueueCount(int smsQueueCount) {
        this.smsQueueCount = smsQueueCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Timezone> getTimezones() {
        return timezones;
    }

    public void setTimezones(List<Timezone> timezones) {
        this.timezones = timezones;
    }

    public List<UnitsOfAltitude> getUnitsOfAltitude() {
        return unitsOfAltitude;
    }

    public void setUnitsOfAltitude(List<UnitsOfAltitude> unitsOfAltitude) {
        this.unitsOfAltitude = unitsOfAltitude;
    }

    public List<UnitsOfCapacity> getUnitsOfCapacity() {
        return unitsOfCapacity;
    }

    public void setUnitsOfCapacity(List<UnitsOfCapacity> unitsOfCapacity) {
        this.unitsOfCapacity = unitsOfCapacity;
    }

    public List<UnitsOfDistance> getUnitsOfDistance() {
        return unitsOfDistance;
    }

    public void setUnitsOfDistance(List<UnitsOfDistance> unitsOfDistance) {
        this.unitsOfDistance = unitsOfDistance;
    }

    public UserDst getUserDst() {
        return userDst;
    }

    public void setUserDst(UserDst userDst) {
        this.userDst = userDst;
    }

    public List<WeekPo> getWeekPos() {
        return weekPos;
    }

    public void setWeekPos(List<WeekPo> weekPos) {
        this.weekPos = weekPos;
    }

    public List<WeekStartDay> getWeekStartDays() {
        return weekStartDays;
    }

    public void setWeekStartDays(List<WeekStartDay> weekStartDays) {
        this.weekStartDays = weekStartDays;
    }

    public List<Weekday> getWeekdays() {
        return weekdays;
    }

    public void setWeekdays(List<Weekday> weekdays) {
        this.weekdays = weekdays;
    }

}
