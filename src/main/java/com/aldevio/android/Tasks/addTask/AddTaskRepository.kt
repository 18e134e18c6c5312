/*
 * Loads the devices, task statuses, task priorities and single task that the add-task screen
 * needs, and sends new or edited tasks, each as an asynchronous Retrofit call. Each callback hands
 * its outcome to the AddTaskViewModel given at construction. Every callback splits results the
 * same way: a successful response with a body goes to the matching view-model setter, a successful
 * response without a body reports the HTTP message, and a transport failure or error status goes
 * to setGlobalError. The repository keeps no state of its own, so results reach the screen only
 * through the view model's LiveData.
 */
package com.aldevio.android.Tasks.addTask

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.aldevio.com.gpswoxclientv3.models.tasks.AddTaskItem
import android.aldevio.com.gpswoxclientv3.models.tasks.TaskData
import android.aldevio.com.gpswoxclientv3.models.tasks.responses.GetTaskByIdResponse
import android.aldevio.com.gpswoxclientv3.models.tasks.responses.GetTaskPrioritiesResponse
import android.aldevio.com.gpswoxclientv3.models.tasks.responses.GetTaskStatusesResponse
import android.aldevio.com.gpswoxclientv3.models.tasks.responses.wrap
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager

import com.alvifen.GPScontrolTAC.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddTaskRepository(
    val app: Application,
    val viewModel: AddTaskViewModel
) {

    fun getDevicesList() {
        // The view model's setters assign LiveData.value, which has to happen on the main thread,
        // so these callbacks rely on being delivered there.
        NetworkingManager.invoke().getDevices()
            .enqueue(object : Callback<List<DevicesCallResult>> {
                override fun onFailure(call: Call<List<DevicesCallResult>>, t: Throwable) {
                    // A transport failure such as a timeout lands here; localizedMessage can be
                    // null, in which case the generic error string is shown instead.
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }

                override fun onResponse(
                    call: Call<List<DevicesCallResult>>,
                    response: Response<List<DevicesCallResult>>
                ) {
                    // isSuccessful covers only HTTP 200 to 299; any other status goes to the else
                    // branch below, where the error body is read.
                    if (response.isSuccessful) {
                        response.body()?.let { callResultsBody ->
                            viewModel.setDevicesList(
                                callResultsBody.map {
                                    // Each result group carries its own items list, and flatten
                                    // joins them in order: groups of 3 and 2 devices become one
                                    // list of 5. An empty array from the server posts an empty
                                    // list, not an error.
                                    it.items
                                }.flatten()
                            )
                        } ?: kotlin.run {
                            // A successful status with no parsable body counts as an error and
                            // shows the HTTP status message.
                            viewModel.setGlobalError(response.message())
                        }
                    } else {
                        if (response.errorBody() != null) {
                            // The error body's content is turned into message text by
                            // NetworkingHelper, and that result is shown as the error.
                            viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                        } else {
                            viewModel.setGlobalError(app.getString(R.string.errorHappened))
                        }
                    }
                }
            })
    }

    /**
     * Follows the same pattern as getDevicesList, but the body's items are passed on as they are,
     * with no flattening.
     */
    fun getStatuses() {
        NetworkingManager.invoke().getTasksStatuses()
            .enqueue(object : Callback<GetTaskStatusesResponse> {
                override fun onFailure(call: Call<GetTaskStatusesResponse>, t: Throwable) {
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }

                override fun onResponse(
                    call: Call<GetTaskStatusesResponse>,
                    response: Response<GetTaskStatusesResponse>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let { taskStatusesResponseBody ->
                            viewModel.setTaskStatuses(taskStatusesResponseBody.items)
                        } ?: kotlin.run {
                            viewModel.setGlobalError(response.message())
                        }
                    } else {
                        if (response.errorBody() != null) {
                            viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                        } else {
                            viewModel.setGlobalError(app.getString(R.string.errorHappened))
                        }
                    }
                }

            })
    }

    /**
     * Priorities come back as the same TaskStatus item type that the statuses use.
     */
    fun getTaskPriorities() {
        NetworkingManager.invoke().getTaskPriorities()
            .enqueue(object : Callback<GetTaskPrioritiesResponse> {
                override fun onFailure(call: Call<GetTaskPrioritiesResponse>, t: Throwable) {
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }

                override fun onResponse(
                    call: Call<GetTaskPrioritiesResponse>,
                    response: Response<GetTaskPrioritiesResponse>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let { taskPrioritiesResponseBody ->
                            viewModel.setTaskPriorities(taskPrioritiesResponseBody.items)
                        } ?: kotlin.run {
                            viewModel.setGlobalError(response.message())
                        }
                    } else {
                        if (response.errorBody() != null) {
                            viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                        } else {
                            viewModel.setGlobalError(app.getString(R.string.errorHappened))
                        }
                    }
                }
            })
    }

    fun getTask(id: String) {
        // id.toInt() throws NumberFormatException for a non-numeric id before any request is made,
        // and then neither callback runs.
        NetworkingManager.invoke().getTask(id.toInt())
            .enqueue(object : Callback<GetTaskByIdResponse> {
                override fun onFailure(call: Call<GetTaskByIdResponse>, t: Throwable) {
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }

                override fun onResponse(call: Call<GetTaskByIdResponse>, response: Response<GetTaskByIdResponse>) {
                    if (response.isSuccessful) {
                        // The ?: applies to the let result, so the message is shown only when the
                        // body is null; a present body always goes to setEditedTask.
                        response.body()?.let { viewModel.setEditedTask(it.items) }
                            ?: viewModel.setGlobalError(response.message())
                    } else {
                        // This compresses the errorBody check the other methods write out in full:
                        // the parsed error body if there is one, otherwise the generic string.
                        viewModel.setGlobalError(response.errorBody()?.let { NetworkingHelper.handleErrorBody(it) }
                            ?: app.getString(R.string.errorHappened))
                    }
                }
            })
    }

    /**
     * The item is wrapped before sending (add_task, or edit_task/{id} for a task being edited),
     * and on success the server's TaskData is posted back to the view model.
     */
    fun saveTask(addTaskItem: AddTaskItem, id: String?) {
        (if (id == null) NetworkingManager.invoke().addTask(wrap(addTaskItem))
        else NetworkingManager.invoke().editTask(id.toInt(), wrap(addTaskItem)))
            .enqueue(object : Callback<TaskData> {
                override fun onFailure(call: Call<TaskData>, t: Throwable) {
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }

                // The returned TaskData reaches the screen through setSaveObject, and this happens
                // for both the add and the edit request.
                override fun onResponse(call: Call<TaskData>, response: Response<TaskData>) {
                    if (response.isSuccessful) {
                        response.body()?.let { taskDataResponseBody ->
                            viewModel.setSaveObject(taskDataResponseBody)
                        } ?: kotlin.run {
                            viewModel.setGlobalError(response.message())
                        }
                    } else {
                        if (response.errorBody() != null) {
                            viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                        } else {
                            viewModel.setGlobalError(app.getString(R.string.errorHappened))
                        }
                    }
                }

            })
    }

}
