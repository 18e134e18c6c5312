/*
 * Talks to the task server and the app database and passes every result or error to the shared
 * tasks view model instead of returning it. Each server call is made asynchronously with enqueue,
 * and its callback either hands the parsed body to a view-model setter or reports a message
 * through setGlobalError. fetchTasks and filterTask share the paging counters, so a filter
 * restarts paging at page 1 and later fetchTasks calls continue from there.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.SuccessResponse
import android.aldevio.com.gpswoxclientv3.models.tasks.AddTaskItem
import android.aldevio.com.gpswoxclientv3.models.tasks.TaskData
import android.aldevio.com.gpswoxclientv3.models.tasks.responses.GetTaskParameters
import android.aldevio.com.gpswoxclientv3.models.tasks.responses.GetTaskPrioritiesResponse
import android.aldevio.com.gpswoxclientv3.models.tasks.responses.GetTaskStatusesResponse
import android.aldevio.com.gpswoxclientv3.models.tasks.responses.GetTasksResponse
import android.aldevio.com.gpswoxclientv3.models.tasks.responses.wrap
import android.aldevio.com.gpswoxclientv3.utils.database.AppDatabase
import android.aldevio.com.gpswoxclientv3.utils.database.daos.DevicesDao
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import com.alvifen.GPScontrolTAC.R
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The view model receives all output, and app is used for string resources and to open the
 * database.
 */
class TasksRepository(val viewModel: TasksSharedViewModel, var app: Application) {

    /**
     * Set once in init and cast to non-null there to get the DAO.
     */
    private var database: AppDatabase? = null
    /**
     * Assigned in init, so it is ready as soon as the constructor returns.
     */
    lateinit var devicesDao : DevicesDao

    /**
     * Holds the last page number the server reported, and nextTaskPage holds the page to request
     * next.
     */
    var allTaskPages = 2
    var nextTaskPage = 1

    init {
        database = AppDatabase.getDatabase(app)
        devicesDao = (database as AppDatabase).devicesDao()
    }

    /**
     * The DAO read runs on a background thread through Anko doAsync, and the list is handed to the
     * view model only inside uiThread.
     */
    fun getAllDevicesList() {
        doAsync { // Runs in background
            val devices = devicesDao.getAllIndividualDevices()
            uiThread { // Runs on UI thread
                viewModel.setAllDevicesList(devices)
            }
        }

    }

    /**
     * Requests one page per call, so the caller calls it again to load more. For example, if the
     * server reports lastPage 3, three calls request pages 1, 2 and 3, and a fourth call makes no
     * request and sends nothing to the view model. The caller must pass the same parameters each
     * time, because the counters do not track them.
     */
    fun fetchTasks(taskParameters: GetTaskParameters) {

        // Pages load while nextTaskPage is not past allTaskPages. The first call runs because
        // 2 >= 1; after it, allTaskPages is the server's last page, so the last page is fetched
        // too and the calls stop after it.
        if (allTaskPages >= nextTaskPage) {

            // The request carries the current page number and the wrapped filter parameters.
            val callTasks = NetworkingManager().getTasks(nextTaskPage, wrap(taskParameters))
            callTasks.enqueue(object : Callback<GetTasksResponse> {
                override fun onResponse(
                    call: Call<GetTasksResponse>,
                    response: Response<GetTasksResponse>
                ) {
                    // Only a success status with a parsed body moves the counters.
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // The limit is refreshed from the server's lastPage on every
                            // success, so the next fetchTasks call is judged against this response
                            // and not the starting value of 2.
                            allTaskPages = it.items.lastPage
                            // Advanced only here, so a failed or empty response leaves the same
                            // page number to be requested again on the next call.
                            nextTaskPage++
                            viewModel.setAllTaskList(it.items.data)
                        } ?: run {
                            // A successful status with no parsed body is still reported as an
                            // error, using the HTTP status message.
                            viewModel.setGlobalError(response.message())
                        }
                    } else { // Show an error
                        if (response.errorBody() != null) {
                            // The error body is turned into a message by the helper, and the !!
                            // relies on the null check just above.
                            viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                        } else {
                            // Used when the server sent neither a body nor an error body.
                            viewModel.setGlobalError(app.getString(R.string.errorHappened))
                        }
                    }
                }

                override fun onFailure(call: Call<GetTasksResponse>, t: Throwable) {
                    // localizedMessage may be null, so the generic string is the fallback.
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }
            })

        }

    }

    /**
     * Skips the page-limit check and always asks for page 1 with the new parameters. On success,
     * it sets allTaskPages to the filtered lastPage and nextTaskPage to 2. For example, a filter
     * whose result has lastPage 1 makes the next fetchTasks call do nothing.
     */
    fun filterTask(taskParameters: GetTaskParameters) {
        // Reset before the request is sent, so if the request fails, the next fetchTasks call asks
        // for page 1 again.
        nextTaskPage = 1
        val callTasks = NetworkingManager().getTasks(nextTaskPage, wrap(taskParameters))
        callTasks.enqueue(object : Callback<GetTasksResponse> {
            override fun onResponse(
                call: Call<GetTasksResponse>,
                response: Response<GetTasksResponse>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        allTaskPages = it.items.lastPage
                        nextTaskPage++
                        viewModel.setAllTaskList(it.items.data)
                    } ?: run {
                        viewModel.setGlobalError(response.message())
                    }
                } else { // Show an error
                    if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }

            override fun onFailure(call: Call<GetTasksResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }
        })
    }

    /**
     * Has no paging state, and the whole status list from the response goes to the view model.
     */
    fun fetchTasksStatuses() {
        val callStatuses = NetworkingManager().getTasksStatuses()
        callStatuses.enqueue(object : Callback<GetTaskStatusesResponse> {
            override fun onResponse(
                call: Call<GetTaskStatusesResponse>,
                response: Response<GetTaskStatusesResponse>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        viewModel.setTaskStatuses(it.items)
                    } ?: run {
                        viewModel.setGlobalError(response.message())
                    }
                } else { // Show an error
                    if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }

            override fun onFailure(call: Call<GetTaskStatusesResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }
        })
    }

    /**
     * Same flow as the statuses fetch, but for the priority list.
     */
    fun fetchTaskPriorities() {
        val callTaskPriorities = NetworkingManager().getTaskPriorities()
        callTaskPriorities.enqueue(object : Callback<GetTaskPrioritiesResponse> {
            override fun onResponse(
                call: Call<GetTaskPrioritiesResponse>,
                response: Response<GetTaskPrioritiesResponse>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        viewModel.setTaskPriorities(it.items)
                    } ?: run {
                        viewModel.setGlobalError(response.message())
                    }
                } else { // Show an error
                    if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }

            override fun onFailure(call: Call<GetTaskPrioritiesResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }
        })
    }

    /**
     * The id must be decimal integer text, because Integer.parseInt throws NumberFormatException
     * before any request is made.
     */
    fun updateTask(id: String, taskData: AddTaskItem) {
        val callEditTask = NetworkingManager().editTask(Integer.parseInt(id), wrap(taskData))
        callEditTask.enqueue(object : Callback<TaskData> {
            override fun onResponse(call: Call<TaskData>, response: Response<TaskData>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                            // The view model receives the task as the server returned it after the
                            // edit, not the local taskData.
                            viewModel.updateTaskListAfterCall(it)
                    } ?: run {
                        viewModel.setGlobalError(response.message())
                    }
                } else { // Show an error
                    if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }

            override fun onFailure(call: Call<TaskData>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }
        })
    }

    /**
     * Shares its result handling with updateTask, so the view model gets the created task through
     * the same updateTaskListAfterCall path.
     */
    fun createTask(tempTaskData: AddTaskItem) {
        val callAddTask = NetworkingManager().addTask(wrap(tempTaskData))
        callAddTask.enqueue(object : Callback<TaskData> {
            override fun onResponse(call: Call<TaskData>, response: Response<TaskData>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        viewModel.updateTaskListAfterCall(it)
                    } ?: run {
                        viewModel.setGlobalError(response.message())
                    }
                } else { // Show an error
                    if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }

            override fun onFailure(call: Call<TaskData>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }
        })
    }

    /**
     * The task id is parsed the same way as in updateTask, so a non-numeric id throws before the
     * request.
     */
    fun deleteTask(task: TaskData) {
        val call = NetworkingManager().deleteTask(Integer.parseInt(task.id))
        call.enqueue(object : Callback<SuccessResponse> {
            override fun onResponse(
                call: Call<SuccessResponse>,
                response: Response<SuccessResponse>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        // The content of the success body is not read; only its presence matters,
                        // and the view model is given the original task object that was passed in.
                        viewModel.updateTaskListAfterDelete(task)
                    } ?: run {
                        viewModel.setGlobalError(response.message())
                    }
                } else {  // Show an error
                    if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }
            // Network or parsing failures leave the view model's task list unchanged and only
            // report a message.
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }
        })
    }


}
