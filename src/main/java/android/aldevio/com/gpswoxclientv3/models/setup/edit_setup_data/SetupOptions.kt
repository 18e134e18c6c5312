package android.aldevio.com.gpswoxclientv3.models.setup.edit_setup_data

// The option lists and gateway settings of edit_setup_data; no screen reads their entries yet.

class AuthenticationSelect

/**
 * With no fields, Gson reads each entry as an empty object and ignores its keys.
 */
class DstCountry

class DstType

class EncodingSelect

class Group

class Month

class RequestMethodSelect

class Timezone

class UnitsOfCapacity

class UnitsOfDistance

class WeekPo

class WeekStartDay

class Weekday

class SmsGatewayParams
