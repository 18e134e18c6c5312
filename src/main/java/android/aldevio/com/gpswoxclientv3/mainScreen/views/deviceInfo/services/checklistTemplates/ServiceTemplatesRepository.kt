/*
 * Sends the checklist template requests (list, delete, update, create) through NetworkingManager
 * and reports each outcome back to ServiceTemplatesViewModel, which owns this repository and calls
 * into it. Each method enqueues its call and returns at once, and the result arrives later in a
 * Retrofit callback. Every callback follows the same split. A successful status with a body goes
 * to the matching view-model success method. A successful status without a body, or an error
 * status, goes to setGlobalError. A transport failure goes to setGlobalError with the throwable's
 * message.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.SuccessResponse
import android.aldevio.com.gpswoxclientv3.models.services.checklist.ChecklistTemplatesResponse
import android.aldevio.com.gpswoxclientv3.models.services.checklist.TemplateData
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import com.alvifen.GPScontrolTAC.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The repository keeps the view model only to push results into it. It holds no state of its own,
 * and each call builds a fresh NetworkingManager.
 */
class ServiceTemplatesRepository(
    val viewModel: ServiceTemplatesViewModel,
    val app: Application
) {
    fun fetchTemplatesList() {
        // The list request takes no arguments. On success the whole response object is passed on,
        // and the view model does the sorting.
        NetworkingManager().getTemplatesList().enqueue(object : Callback<ChecklistTemplatesResponse> {
            override fun onFailure(call: Call<ChecklistTemplatesResponse>, t: Throwable) {
                // localizedMessage can be null, and then the generic errorHappened string is shown
                // instead.
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(
                call: Call<ChecklistTemplatesResponse>,
                response: Response<ChecklistTemplatesResponse>
            ) {
                // A 2xx status with a null body still counts as an error and is reported with the
                // HTTP status message from response.message().
                if (response.isSuccessful) {
                    response.body()?.let {
                        viewModel.setTemplatesData(it)
                    } ?: viewModel.setGlobalError(response.message())
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(
                        NetworkingHelper.handleErrorBody(
                            response.errorBody()!!
                        )
                    )
                } else viewModel.setGlobalError(app.getString(R.string.errorHappened))
            }
        })

    }

    fun deleteTemplate(data: TemplateData) {
        NetworkingManager().deleteTemplate(data.id).enqueue(object : Callback<SuccessResponse> {
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful) {
                    // The body's content is ignored, and only its presence matters. The removal is
                    // then done locally on the cached list using the same TemplateData object, so
                    // no refetch follows.
                    response.body()?.let {
                        viewModel.updateAfterDelete(data)
                    } ?: viewModel.setGlobalError(response.message())
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(
                        NetworkingHelper.handleErrorBody(
                            response.errorBody()!!
                        )
                    )
                } else viewModel.setGlobalError(app.getString(R.string.errorHappened))
            }

        })
    }

    /**
     * The arguments reach NetworkingManager.updateTemplate in the order id, title, selectedType,
     * map, list. This order differs from the parameter order of the view model's
     * updateTemplateData.
     */
    fun updateTemplate(
        id: Int,
        title: String,
        selectedType: Int,
        activitysMap: Map<String, String>,
        newItems: ArrayList<String>
    ) {
        NetworkingManager().updateTemplate(id, title, selectedType, activitysMap, newItems).enqueue(
            object : Callback<SuccessResponse> {
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }

                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // Success here only sets the view model's success flag. The cached
                            // template list is neither changed nor refetched.
                            viewModel.closeViewAfterSuccess()
                        } ?: viewModel.setGlobalError(response.message())
                    } else if (response.errorBody() != null) {
                        viewModel.setGlobalError(
                            NetworkingHelper.handleErrorBody(
                                response.errorBody()!!
                            )
                        )
                    } else viewModel.setGlobalError(app.getString(R.string.errorHappened))

                }
            }
        )
    }

    fun addNewTemplate(title: String, selectedType: Int, activitysArrayList: ArrayList<String>) {
        // An empty list gets a single space entry before sending, so the request always carries at
        // least one activity. For example, an empty list is sent as [" "]. The caller's own list
        // is changed by this.
        if (activitysArrayList.size <= 0) activitysArrayList.add(" ")
        NetworkingManager().addNewTemplate(title, selectedType, activitysArrayList)
            .enqueue(object : Callback<SuccessResponse> {
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }

                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            viewModel.closeViewAfterSuccess()
                        } ?: viewModel.setGlobalError(response.message())
                    } else if (response.errorBody() != null) {
                        viewModel.setGlobalError(
                            NetworkingHelper.handleErrorBody(
                                response.errorBody()!!
                            )
                        )
                    } else viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }

            })
    }
}
