/*
 * Describes the server's HTTP API as a Retrofit interface, and its companion builds the client
 * that runs it. Calling NetworkingManager() first builds the shared okHttpClient. That client
 * carries an interceptor which adds the stored user_api_hash and lang query parameters to each
 * request. Then createRetrofit binds the client to the base URL kept in ShPref and returns a
 * generated implementation of this interface. Each interface method only maps its arguments onto a
 * path, query string, form body or JSON body and returns an unexecuted Call, which the caller runs
 * with execute or enqueue, for example with a SimpleCallback.
 */
package android.aldevio.com.gpswoxclientv3.utils.networking

import android.aldevio.com.gpswoxclientv3.base.VehicleImageUrlResponse
import android.aldevio.com.gpswoxclientv3.models.AddEventResponse
import android.aldevio.com.gpswoxclientv3.models.SuccessResponse
import android.aldevio.com.gpswoxclientv3.models.alerts.GetAlertsResponse
import android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands.SendCommandDataResponse
import android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse
import android.aldevio.com.gpswoxclientv3.models.commands.smsCommands.SmsTemplatesResponse
import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.aldevio.com.gpswoxclientv3.models.devices.PutDevicesGroupResponse
import android.aldevio.com.gpswoxclientv3.models.devices.UpdateDevicesResponse
import android.aldevio.com.gpswoxclientv3.models.edit_device.EditDeviceResponse
import android.aldevio.com.gpswoxclientv3.models.geofences.GeofencesGetResult
import android.aldevio.com.gpswoxclientv3.models.history.HistoryResponse
import android.aldevio.com.gpswoxclientv3.models.history.historyMessages.HistoryMessagesResponse
import android.aldevio.com.gpswoxclientv3.models.login.LoginResponse
import android.aldevio.com.gpswoxclientv3.models.notifications.NotificationsResult
import android.aldevio.com.gpswoxclientv3.models.poi.icons.GetPoiIconsResponse
import android.aldevio.com.gpswoxclientv3.models.poi.userPois.UserPoisResponse
import android.aldevio.com.gpswoxclientv3.models.services.ServiceCreationDataResponse
import android.aldevio.com.gpswoxclientv3.models.services.ServicesResponse
import android.aldevio.com.gpswoxclientv3.models.services.checklist.ChecklistTemplatesResponse
import android.aldevio.com.gpswoxclientv3.models.services.checklist.ServiceChecklistResponse
import android.aldevio.com.gpswoxclientv3.models.services.checklist.UploadPhotoResponse
import android.aldevio.com.gpswoxclientv3.models.setup.custom_events.CustomEventResponseWrapper
import android.aldevio.com.gpswoxclientv3.models.setup.custom_events.CustomEventsResponse
import android.aldevio.com.gpswoxclientv3.models.setup.driver.DriversDataResponse
import android.aldevio.com.gpswoxclientv3.models.setup.edit_setup_data.EditSetupDataResponse
import android.aldevio.com.gpswoxclientv3.models.setup.gprs_sms_template.UserGprsTemplatesResponse
import android.aldevio.com.gpswoxclientv3.models.setup.sms_template.UserSmsTemplateResponse
import android.aldevio.com.gpswoxclientv3.models.tasks.TaskData
import android.aldevio.com.gpswoxclientv3.models.tasks.responses.GetTaskByIdResponse
import android.aldevio.com.gpswoxclientv3.models.tasks.responses.GetTaskPrioritiesResponse
import android.aldevio.com.gpswoxclientv3.models.tasks.responses.GetTaskStatusesResponse
import android.aldevio.com.gpswoxclientv3.models.tasks.responses.GetTasksResponse

import java.io.IOException

import net.alexandroid.shpref.ShPref

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Shared state between the companion's two factory methods: invoke assigns it and createRetrofit
 * reads it, so calling createRetrofit before the first invoke throws
 * UninitializedPropertyAccessException. Each invoke replaces it with a new client.
 */
lateinit var okHttpClient: OkHttpClient

interface NetworkingManager {

    companion object {

        /**
         * Lets callers write NetworkingManager() to get a ready API; every call builds a new
         * OkHttp client and Retrofit instance, so keeping the returned object avoids repeating
         * that work.
         */
        operator fun invoke(): NetworkingManager {

            // Create logging; request bodies and URLs carry credentials, so nothing is logged
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.NONE

            // Create okhttp client with user query and logging interceptor
            okHttpClient = OkHttpClient.Builder().addInterceptor(interceptor)
                .addInterceptor(defalutQueryInterceptor).build()

            // The client must be assigned above before createRetrofit reads it; OkHttp runs
            // interceptors in the order added, so the query interceptor runs after the logging one
            // and logging would see the URL without the added parameters.
            return createRetrofit()
        }

        /**
         * The base URL is read from ShPref only here, so a URL saved later takes effect only once
         * this or invoke runs again. Retrofit rejects a base URL whose path does not end in '/',
         * and relative paths such as login below resolve against it. The fallback applies when
         * nothing is stored.
         */
        fun createRetrofit(): NetworkingManager {
            return Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(
                    ShPref.getString(
                        "base_app_url",
                        "https://203.0.113.10/"
                    )
                )
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(NetworkingManager::class.java)
        }


        // Appends the user's API hash and language code to every request
        private val defalutQueryInterceptor: Interceptor
            get() = object : Interceptor {

                // Runs for every request made through okHttpClient and reads ShPref each time, so
                // a hash or language saved after the client was built applies to the very next
                // request.
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {

                    val original = chain.request()
                    val originalHttpUrl = original.url()

                    // addQueryParameter appends and encodes rather than replacing, so with hash
                    // abc stored and no language saved, get_alerts becomes
                    // get_alerts?user_api_hash=abc&lang=en; a request already carrying lang would
                    // get it twice.
                    val url = originalHttpUrl.newBuilder()
                        .addQueryParameter(
                            "user_api_hash",
                            ShPref.getString("user_hash_key_api", "")
                        ).addQueryParameter(
                            "lang",
                            ShPref.getString(
                                "language_code_key_pref",
                                "en"
                            )
                        )
                        .build()

                    // newBuilder keeps the original method, headers and body, so only the URL
                    // changes before the request is passed down the chain.
                    val requestBuilder = original.newBuilder()
                        .url(url)

                    val request = requestBuilder.build()

                    return chain.proceed(request)
                }
            }
    }

    /**
     * Email and password go in a form body; the interceptor still adds whatever user_api_hash is
     * stored when the call runs.
     */
    @POST("login")
    @FormUrlEncoded
    fun loginUser(
        @Field("email") username: String,
        @Field("password") password: String
    ): Call<LoginResponse>

    @GET("get_devices")
    fun getDevices(

    ): Call<List<DevicesCallResult>>

    @GET("get_devices_latest")
    fun getDevicesLatest(

    ): Call<UpdateDevicesResponse>

    @GET("add_device_data")
    fun editCreateDeviceData(@Query("device_id") id: Int): Call<EditDeviceResponse>


    @POST("add_device")
    @FormUrlEncoded
    fun createDevice(@FieldMap deviceCreateObject: @JvmSuppressWildcards Map<String, Any>): Call<Void>


    @PUT("edit_device")
    fun updateDevice(@Body deviceUpdateObject: HashMap<String, String?>): Call<SuccessResponse>


    /**
     * device_id travels in the query string while the map entries form the body.
     */
    @POST("edit_device")
    @FormUrlEncoded
    fun editDevice(
        @Query("device_id") id: Int,
        @FieldMap deviceUpdateObject: @JvmSuppressWildcards Map<String, Any>
    ): Call<Void>


    /**
     * active is sent as an integer form field, not a Boolean.
     */
    @POST("change_active_device")
    @FormUrlEncoded
    fun changeDeviceActiveStatus(
        @Field("id") id: Int,
        @Field("active") active: Int
    ): Call<Void>


    @GET("get_map_icons")
    fun getAllIcons(): Call<GetPoiIconsResponse>


    @POST("add_map_icon")
    @FormUrlEncoded
    fun createNewPoi(
        @Field("name") name: String,
        @Field("description") descr: String,
        @Field("map_icon_id") icon_id: Int,
        @Field("coordinates") coordinates: String

    ): Call<SuccessResponse>


    @GET("get_user_map_icons")
    fun getUserPois(): Call<UserPoisResponse>


    @POST("edit_map_icon")
    @FormUrlEncoded
    fun updatePoi(
        @Field("id") id: Int,
        @Field("name") name: String,
        @Field("description") descr: String,
        @Field("map_icon_id") icon_id: Int,
        @Field("coordinates") coordinates: String

    ): Call<SuccessResponse>


    @GET("destroy_map_icon")
    fun deletePoi(@Query("map_icon_id") id: Int): Call<SuccessResponse>


    /**
     * Retrofit writes the Boolean with toString, so the query reads active=true or active=false.
     */
    @GET("change_active_map_icon")
    fun changePoiActiveStatus(
        @Query("id") id: Int,
        @Query("active") active: Boolean
    )
            : Call<SuccessResponse>

    @POST("change_password")
    @FormUrlEncoded
    fun changePassword(
        @Field("password") password: String,
        @Field("password_confirmation") passwordConfirmation: String
    ): Call<SuccessResponse>


    /**
     * Each map entry becomes its own query parameter, e.g. mapOf("device_id" to 5) adds
     * device_id=5; Retrofit throws on a null key or value in the map.
     */
    @GET("get_history")
    fun getDeviceHistory(
        @QueryMap deviceInfo: @JvmSuppressWildcards Map<String, Any>
    ): Call<HistoryResponse>


    @GET("get_events")
    fun fetchEvents(
        @Query("page") page: Int,
    ): Call<NotificationsResult>


    /**
     * Same endpoint as fetchEvents, narrowed to one device by device_id.
     */
    @GET("get_events")
    fun getDeviceEvents(
        @Query("page") page: Int,
        @Query("device_id") id: Int,
    ): Call<NotificationsResult>


    @GET("get_alerts")
    fun getAlerts(): Call<GetAlertsResponse>


    @GET("change_active_alert")
    fun changeAlertStatus(
        @Query("id") id: Int
    ): Call<SuccessResponse>


    @GET("destroy_alert")
    fun deleteAlert(
        @Query("alert_id") id: Int
    ): Call<SuccessResponse>


    @GET("send_command_data")
    fun getSendCommandData(): Call<SendCommandDataResponse>

    /**
     * The response is parsed as a bare JSON array rather than a wrapper object.
     */
    @GET("get_device_commands")
    fun getDeviceCommands(
        @Query("device_id") id: Int
    ): Call<List<DeviceCommandsResponse>>


    /**
     * Any extra command parameters ride in the same form body as device_id and type.
     */
    @FormUrlEncoded
    @POST("send_gprs_command")
    fun sendGprsCommand(
        @Field("device_id") id: Int,
        @Field("type") type: String,
        @FieldMap parameters: @JvmSuppressWildcards Map<String, Any>? = null
    ): Call<SuccessResponse>


    @FormUrlEncoded
    @POST("get_device_image")
    fun getDeviceImageUrl(
        @Field("id") id: Int
    ): Call<VehicleImageUrlResponse>


    @GET("get_geofences")
    fun getGeofences(): Call<GeofencesGetResult>


    @GET("change_active_geofence")
    fun changeGeofenceActiveStatus(
        @Query("id") id: Int
    ): Call<SuccessResponse>


    @GET("destroy_geofence")
    fun deleteGeofence(
        @Query("geofence_id") id: Int
    ): Call<SuccessResponse>


    @GET("get_custom_events")
    fun getCustomEvents(
        @Query("page") page: Int,
    ): Call<CustomEventsResponse>


    @GET("get_custom_events_by_device")
    fun getCustomeEventByDevice(
        @Query("devices[]") id: MutableList<Int>,
    ): Call<CustomEventResponseWrapper>


    @POST("edit_setup")
    @FormUrlEncoded
    fun editSetupData(
        @FieldMap deviceUpdateObject: Map<String, Any>
    ): Call<Void>


    @GET("get_user_sms_templates")
    fun getSmsTemplates(
        @Query("page") page: Int,
    ): Call<SmsTemplatesResponse>


    /**
     * devices[] is repeated once per list element in the form body.
     */
    @POST("send_sms_command")
    @FormUrlEncoded
    fun sendSmsCommand(
        @Field("message") title: String,
        @Field("devices[]") devicesArray: ArrayList<Int>
    ): Call<SuccessResponse>


    @GET("edit_setup_data")
    fun getSetupData(): Call<EditSetupDataResponse>


    @GET("get_user_drivers")
    fun getUserDrivers(
        @Query("page") page: Int
    ): Call<DriversDataResponse>


    @GET("get_user_gprs_templates")
    fun getUserGprsTemplates(
        @Query("page") page: Int
    ): Call<UserGprsTemplatesResponse>


    @GET("get_user_sms_templates")
    fun getUserSmsTemplates(
        @Query("page") page: Int
    ): Call<UserSmsTemplateResponse>


    /**
     * limit is 200 when the caller omits it; page and limit are appended after the map's entries.
     */
    @GET("get_history_messages")
    fun getDeviceHistoryMessages(
        @QueryMap deviceInfo: @JvmSuppressWildcards Map<String, Any>,
        @Query("page") page: Int,
        @Query("limit") limit: Int = 200
    ): Call<HistoryMessagesResponse>


    @POST("add_custom_event")
    @FormUrlEncoded
    fun addCustomEvent(
        @Field("protocol") protocol: String,
        @Field("message") name: String,
        @Field("tag[]") tagName: String,
        @Field("type[]") tagType: Int?,
        @Field("tag_value[]") tagValue: Boolean?,
        @Field("show_always") showAlways: Int?,
    ): Call<AddEventResponse>


    /**
     * Bracketed names such as notifications[push][active] are sent literally as field names; a
     * null speed or event list leaves overspeed or events_custom[] out, and each list element is
     * sent as its own field.
     */
    @POST("add_alert")
    @FormUrlEncoded
    fun addCustomAlert(
        @Field("name") name: String,
        @Field("devices[]") devices: List<Int>,
        @Field("type") type: String,
        @Field("overspeed") speed: Int?,
        @Field("events_custom[]") eventsArray: List<Int>?,
        @Field("notifications[push][active]") push_notification: Int?,
        @Field("notifications[email][active]") email_notification: Int?,
    ): Call<Void>


    /**
     * Posts to the same add_alert path as addCustomAlert but with geofence fields; any null
     * argument here is omitted from the body rather than sent empty.
     */
    @JvmSuppressWildcards
    @POST("add_alert")
    @FormUrlEncoded
    fun addGefenceAlert(
        @Field("name") name: String,
        @Field("type") type: String,
        @Field("devices[]") devices: List<Int>,
        @Field("geofences[]") geofences: List<Int>,
        @Field("zone") zone: Int?,
        @Field("schedule") schedule: Int?,
        @Field("notifications[sound][active]") soundState: Int?,
        @Field("notifications[push][active]") pushState: Int?,
        @Field("command[active]") commandState: Int?,
        @Field("command[type]") commandType: String?,
    ): Call<Void>


    /**
     * POST with no body; the token travels in the query string beside the added hash and language.
     */
    @POST("fcm_token")
    fun refreshFcmToken(@Query("token") token: String): Call<Void>


    /**
     * Retrofit writes a JSONObject field with its toString, so the center is sent as JSON text
     * inside the form body, while radius is already a String.
     */
    @POST("add_geofence")
    @FormUrlEncoded
    fun addGeofence(
        @Field("name") name: String,
        @Field("type") type: String,
        @Field("center") coordinates: JSONObject,
        @Field("radius") radius: String,
        @Field("polygon_color") color: String,
    ): Call<SuccessResponse>


    /**
     * includes defaults to rows, so templates are requested with their rows unless the caller
     * passes another value.
     */
    @GET("checklists/templates")
    fun getTemplatesList(
        @Query("includes") include: String = "rows"
    ): Call<ChecklistTemplatesResponse>

    /**
     * Each activity string becomes a separate rows[new][] field in the form body.
     */
    @POST("checklists/templates")
    @FormUrlEncoded
    fun addNewTemplate(
        @Field("name") name: String,
        @Field("type") type: Int,
        @Field("rows[new][]") activitys: ArrayList<String>,
    ): Call<SuccessResponse>


    /**
     * Everything here travels in the query string of a PATCH with no body; map entries let the
     * caller send fields beyond name and type, and each new activity repeats rows[new][].
     */
    @PATCH("checklists/templates/{template_id}")
    fun updateTemplate(
        @Path("template_id") id: Int,
        @Query("name") name: String,
        @Query("type") type: Int,
        @QueryMap map: Map<String, String>,
        @Query("rows[new][]") activitys: ArrayList<String>,
    ): Call<SuccessResponse>


    @DELETE("checklists/templates")
    fun deleteTemplate(@Query("id") id: Int): Call<SuccessResponse>

    /**
     * The service id goes in the path and the chosen template id in the form body.
     */
    @POST("checklists/{service_id}")
    @FormUrlEncoded
    fun addTemplateToServiceChecklist(
        @Path("service_id") id: Int,
        @Field("template_id") template_id: Int
    ): Call<SuccessResponse>


    /**
     * includes defaults to rows.images, so rows and their images are requested together unless
     * overridden.
     */
    @GET("checklists/{service_id}")
    fun getServicesChecklist(
        @Path("service_id") id: Int,
        @Query("includes") include: String = "rows.images"
    ): Call<ServiceChecklistResponse>


    @DELETE("checklists")
    fun deleteChecklistFromService(@Query("id") id: Int): Call<SuccessResponse>

    /**
     * completed is an integer flag sent in the query string of a PATCH with no body.
     */
    @PATCH("checklist_row/{row_id}/status")
    fun sendChecklistRowCompletedStatus(
        @Path("row_id") rowId: Int,
        @Query("completed") state: Int
    ): Call<SuccessResponse>

    /**
     * The photo is a plain form field, not a multipart part, so it has to be passed already
     * encoded as text.
     */
    @FormUrlEncoded
    @POST("checklist_row/{row_id}/file")
    fun uploadPhoto(
        @Path("row_id") rowId: Int,
        @Field("file") photo: String
    ): Call<UploadPhotoResponse>


    /**
     * The path segment reads checklist_row, but the value placed in it is an image id.
     */
    @DELETE("checklist_row/{image_id}/image")
    fun deleteImageFromRow(
        @Path("image_id") imageId: Int
    ): Call<SuccessResponse>

    @GET("get_tasks_priorities")
    fun getTaskPriorities(
    ): Call<GetTaskPrioritiesResponse>

    @GET("get_tasks_statuses")
    fun getTasksStatuses(
    ): Call<GetTaskStatusesResponse>

    /**
     * The response body is parsed directly into TaskData rather than into a wrapper response type.
     */
    @FormUrlEncoded
    @POST("add_task")
    fun addTask(
        @FieldMap taskData: @JvmSuppressWildcards Map<String, Any>,
    ): Call<TaskData>

    @FormUrlEncoded
    @POST("edit_task/{id}")
    fun editTask(
        @Path("id") id: Int,
        @FieldMap taskData: @JvmSuppressWildcards Map<String, Any>,
    ): Call<TaskData>

    /**
     * page is appended first, then each filter entry from the map as its own query parameter.
     */
    @GET("get_tasks")
    fun getTasks(
        @Query("page") page: Int,
        @QueryMap parameters: @JvmSuppressWildcards Map<String, Any>,
    ): Call<GetTasksResponse>

    @GET("get_tasks/{id}")
    fun getTask(@Path("id") id: Int): Call<GetTaskByIdResponse>

    @FormUrlEncoded
    @POST("destroy_task")
    fun deleteTask(
        @Field("id") id: Int,
    ): Call<SuccessResponse>

    /**
     * Uses the same services/{device_id} path as getServicesByDevice, distinguished only by POST
     * versus GET.
     */
    @FormUrlEncoded
    @POST("services/{device_id}")
    fun createNewService(
        @Path("device_id") id: Int,
        @FieldMap serviceObject: @JvmSuppressWildcards Map<String, Any>
    ): Call<SuccessResponse>


    @GET("services/{device_id}/create_data")
    fun getServicesCreationData(
        @Path("device_id") id: Int
    ): Call<ServiceCreationDataResponse>


    @GET("services/{device_id}")
    fun getServicesByDevice(
        @Path("device_id") id: Int
    ): Call<ServicesResponse>


    /**
     * Service fields go as query parameters on a PATCH with no body, under the singular service
     * path.
     */
    @PATCH("service/{service_id}")
    fun updateService(
        @Path("service_id") id: Int,
        @QueryMap service: @JvmSuppressWildcards Map<String, Any>
    ): Call<SuccessResponse>


    /**
     * Deletion uses the singular service path with a service id, while creation and listing use
     * services with a device id.
     */
    @DELETE("service/{service_id}")
    fun deleteServiceFromServer(
        @Path("service_id") id: Int,
    ): Call<SuccessResponse>

    /**
     * The polygon coordinates are sent as one already-formatted string field.
     */
    @POST("edit_geofence")
    @FormUrlEncoded
    fun updateGeofence(
        @Field("id") id: Int,
        @Field("name") name: String,
        @Field("polygon_color") polygonColor: String,
        @Field("type") type: String,
        @Field("polygon") polygonCoordinates: String,
    ): Call<SuccessResponse>

    /**
     * The signature value is sent in the query string of a PATCH with no body.
     */
    @PATCH("checklist/{checklist_id}/sign")
    fun signeChecklist(
        @Path("checklist_id") searviceCheckListId: Int,
        @Query("signature") url: String
    ): Call<SuccessResponse>

    /**
     * The title and one devices[] field per member id go in the form body.
     */
    @FormUrlEncoded
    @POST("devices_groups/store")
    fun createGroup(
        @Field("title") title: String,
        @Field("devices[]") devicesList: ArrayList<Int>,
    ): Call<PutDevicesGroupResponse>


    /**
     * The group id goes in the path; the title and one devices[] field per member form the body.
     */
    @FormUrlEncoded
    @POST("devices_groups/update/{group}")
    fun updateGroup(
        @Path("group") id: Int,
        @Field("title") title: String,
        @Field("devices[]") devicesList: ArrayList<Int>,
    ): Call<PutDevicesGroupResponse>
}
