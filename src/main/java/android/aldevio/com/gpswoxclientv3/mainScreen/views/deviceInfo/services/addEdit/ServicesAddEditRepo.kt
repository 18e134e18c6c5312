/*
 * Connects the add/edit service screen's view model to the server. Each public method enqueues one
 * asynchronous Retrofit call through NetworkingManager and reports the result by calling back into
 * the view model. Every callback follows the same ladder. A 2xx reply with a body triggers the
 * method's own view-model update. A 2xx reply without a body, a non-2xx reply with or without an
 * error body, and a transport failure each end in setGlobalError with the most specific message
 * available. The repo keeps no state of its own, so ordering between calls is whatever the view
 * model enforces; the one chained path is saveService in fallback mode, which can go on to attach
 * a checklist template.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.SuccessResponse
import android.aldevio.com.gpswoxclientv3.models.services.SaveServiceObject
import android.aldevio.com.gpswoxclientv3.models.services.ServiceCreationDataResponse
import android.aldevio.com.gpswoxclientv3.models.services.checklist.ChecklistTemplatesResponse
import android.aldevio.com.gpswoxclientv3.models.services.checklist.Data
import android.aldevio.com.gpswoxclientv3.models.services.checklist.Row
import android.aldevio.com.gpswoxclientv3.models.services.checklist.RowImage
import android.aldevio.com.gpswoxclientv3.models.services.checklist.ServiceChecklistResponse
import android.aldevio.com.gpswoxclientv3.models.services.checklist.TemplateData
import android.aldevio.com.gpswoxclientv3.models.services.checklist.UploadPhotoResponse
import android.aldevio.com.gpswoxclientv3.models.tasks.responses.wrap
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import com.alvifen.GPScontrolTAC.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * app is used only to read the fallback error string, and viewModel receives every result.
 * Retrofit on Android delivers enqueue callbacks on the main thread by default, so the view-model
 * calls below run there.
 */
class ServicesAddEditRepo(val app: Application, val viewModel: ServicesAddEditViewModel) {

    /**
     * Loads the checklist of one service and hands the whole parsed response to
     * setServiceChecklist, which does no filtering.
     */
    fun getChecklistByServiceId(id: Int) {
        NetworkingManager.invoke().getServicesChecklist(id).enqueue(object : Callback<ServiceChecklistResponse>{
            override fun onFailure(call: Call<ServiceChecklistResponse>, t: Throwable) {
                // Called for transport-level problems such as no connection, a timeout or an
                // unreadable body; localizedMessage may be null, hence the generic string as a
                // fallback.
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<ServiceChecklistResponse>, response: Response<ServiceChecklistResponse>) {
                // isSuccessful covers the 2xx range. A 2xx with a null body, such as an empty
                // reply, is reported using the HTTP status message, which can be an empty string.
                if (response.isSuccessful) {
                    val res = response.body()
                    if (res != null)
                        viewModel.setServiceChecklist(res)
                    else
                        viewModel.setGlobalError(response.message())
                } else if (response.errorBody() != null) {
                    // The !! relies on the null check in the condition just above;
                    // NetworkingHelper turns the server's error payload into a displayable
                    // message.
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    // Reached for a non-2xx reply that carries no error body at all.
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    /**
     * The server's reply content is ignored beyond being non-null; savedSuccessfully receives the
     * same SaveServiceObject that was sent, not anything the server echoed back.
     */
    fun updateService(serviceId: Int, service: SaveServiceObject) {
        NetworkingManager().updateService(serviceId, wrap(service)).enqueue(object : Callback<SuccessResponse>{
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    if (res != null)
                        viewModel.savedSuccessfully(service)
                    else
                        viewModel.setGlobalError(response.message())
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }
        })
    }

    /**
     * Creates a new service under service.device_id. With fallback false it behaves like
     * updateService. With fallback true the new service's id is kept so a checklist template can
     * be attached to it.
     */
    fun saveService(service: SaveServiceObject, fallback: Boolean = false, templateData: TemplateData? = null) {
        NetworkingManager().createNewService(service.device_id, wrap(service)).enqueue(object : Callback<SuccessResponse>{
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    if (res != null) {
                        // In normal mode the screen is told the save is done, and res.id is not
                        // read.
                        if (!fallback)
                            viewModel.savedSuccessfully(service)
                        else {
                            // Example: fallback = true, res.id = 57 and a template given leads to
                            // setServiceIdAfterFallback(57) and then
                            // addChecklistTemplateToService(57, template). If res.id is 0, nothing
                            // is called at all, neither success nor error.
                            if (res.id != 0) {
                                viewModel.setServiceIdAfterFallback(res.id)
                                // With templateData null, only the id is stored and no second
                                // request is made.
                                templateData?.let {
                                    // addTemplate to service
                                    addChecklistTemplateToService(res.id, it)
                                }
                            }
                        }

                    } else {
                        viewModel.setGlobalError(response.message())
                    }
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    /**
     * Fetches the data the create form needs for one device and passes it unchanged to
     * setServiceCreationData.
     */
    fun getServiceCreationData(deviceId: Int) {
        NetworkingManager().getServicesCreationData(deviceId).enqueue(object : Callback<ServiceCreationDataResponse>{
            override fun onFailure(call: Call<ServiceCreationDataResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<ServiceCreationDataResponse>, response: Response<ServiceCreationDataResponse>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    if (res != null)
                        viewModel.setServiceCreationData(res)
                    else
                        viewModel.setGlobalError(response.message())
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    /**
     * Takes no parameters; the same template list is requested on every call and passed whole to
     * setTemplatesData.
     */
    fun fetchTemplatesList() {
        NetworkingManager.invoke().getTemplatesList().enqueue(object : Callback<ChecklistTemplatesResponse>{
            override fun onFailure(call: Call<ChecklistTemplatesResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<ChecklistTemplatesResponse>, response: Response<ChecklistTemplatesResponse>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    if (res != null)
                        viewModel.setTemplatesData(res)
                    else
                        viewModel.setGlobalError(response.message())
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    /**
     * Only data.id goes to the server. On success the same Data object is passed to
     * updateAfterDelete, so the view model can remove that exact local item.
     */
    fun deleteServiceChecklistItem(data: Data) {
        NetworkingManager.invoke().deleteChecklistFromService(data.id).enqueue(object : Callback<SuccessResponse> {
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    if (res != null)
                        viewModel.updateAfterDelete(data)
                    else
                        viewModel.setGlobalError(response.message())
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    /**
     * Sends the service id and selected.id only; the rest of the TemplateData is not transmitted.
     * On success the view model is told to refresh via updateAfterNewServiceChecklistAdd.
     */
    fun addChecklistTemplateToService(serviceId: Int, selected: TemplateData) {
        NetworkingManager.invoke().addTemplateToServiceChecklist(serviceId, selected.id).enqueue(object : Callback<SuccessResponse> {
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    if (res != null)
                        viewModel.updateAfterNewServiceChecklistAdd()
                    else
                        viewModel.setGlobalError(response.message())
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    /**
     * The row's completed flag goes to the server as an integer: true becomes 1 and false becomes
     * 0.
     */
    fun sendRowCompletedStatus(row: Row) {
        NetworkingManager.invoke().sendChecklistRowCompletedStatus(row.id, if (row.completed) 1 else 0).enqueue(object : Callback<SuccessResponse>{
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                // A successful reply triggers no view-model call here; only failures reach the
                // screen.
                if (response.isSuccessful) {
                    val res = response.body()
                    if (res != null) {

                    } else
                        viewModel.setGlobalError(response.message())
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    /**
     * Removes the service with serviceId from the server. closeAfterFallbackDelete runs only after
     * the server confirms, so a failed delete leaves the screen open with an error shown.
     */
    fun deleteServiceAfterFallbackClose(serviceId: Int) {
        NetworkingManager.invoke().deleteServiceFromServer(serviceId).enqueue(object : Callback<SuccessResponse>{
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    if (res != null)
                        viewModel.closeAfterFallbackDelete()
                    else
                        viewModel.setGlobalError(response.message())
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    /**
     * Sends the signe string as given for checklist id, and calls closeAfterSigne only on a
     * successful reply with a body.
     */
    fun signeChecklistRow(id: Int, signe: String) {
        NetworkingManager.invoke().signeChecklist(id, signe).enqueue(object : Callback<SuccessResponse>{
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    if (res != null)
                        viewModel.closeAfterSigne()
                    else
                        viewModel.setGlobalError(response.message())
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    /**
     * encodedImage is forwarded unchanged with row.id. The local row is updated only after the
     * server replies, using the image data the server returns.
     */
    fun uploadImage(row: Row, encodedImage: String) {
        NetworkingManager.invoke().uploadPhoto(row.id, encodedImage).enqueue(object : Callback<UploadPhotoResponse>{
            override fun onFailure(call: Call<UploadPhotoResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<UploadPhotoResponse>, response: Response<UploadPhotoResponse>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    if (res != null) {

                        // Builds a copy of the row whose image list is the existing images
                        // followed by res.rowImage, so the original row object is not modified.
                        // For example, a row holding 2 images gets a copy holding 3 after one
                        // upload.
                        viewModel.updateRowsAfterUpload(row.copy(image = (row.image + res.rowImage).toMutableList()))
                    } else
                        viewModel.setGlobalError(response.message())
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }
        })
    }


    /**
     * Unlike the other methods, the local list is updated before the request is sent, so the image
     * disappears at once. If the request then fails, only an error is shown; nothing here puts the
     * image back.
     */
    fun deleteImage(image: RowImage) {
        viewModel.updateImagesListeAfterDelete(image)
        NetworkingManager.invoke().deleteImageFromRow(image.id).enqueue(object : Callback<SuccessResponse>{
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    if (res != null) {
                        // The same value, 1, is written after every successful image delete. Any
                        // reaction depends on the write itself rather than on a new number.
                        viewModel.updateAllChecklist.value = 1
                    } else
                        viewModel.setGlobalError(response.message())
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

        })
    }


}
