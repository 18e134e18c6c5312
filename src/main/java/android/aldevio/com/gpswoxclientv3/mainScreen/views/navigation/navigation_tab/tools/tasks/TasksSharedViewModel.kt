/*
 * Holds the state shared by the task screens: the task list, the selected task, the device list
 * and the last error message, each as LiveData. Fetches go through TasksRepository, which is given
 * this view model. setAllTaskList is the one merge point: it appends to the current list and
 * re-sorts. The update methods therefore empty the list before calling it. The isLoading flag is
 * set when a fetch starts and cleared only in setAllTaskList, and the activity reads it to gate
 * paging.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.tasks.AddTaskItem
import android.aldevio.com.gpswoxclientv3.models.tasks.TaskData
import android.aldevio.com.gpswoxclientv3.models.tasks.TaskStatus
import android.aldevio.com.gpswoxclientv3.models.tasks.responses.GetTaskParameters

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class TasksSharedViewModel(app: Application) : AndroidViewModel(app) {

    var isLoading = false
    private val repo = TasksRepository(this, app)
    private val allTaskList: MutableLiveData<MutableList<TaskData>> = MutableLiveData()
    private val allDevicesList: MutableLiveData<List<Device>> = MutableLiveData()
    private val selectedTask: MutableLiveData<TaskData> = MutableLiveData()
    private val errorMessage: MutableLiveData<String> = MutableLiveData()
    var getTaskParameters = GetTaskParameters()

    var addTaskItem = AddTaskItem()

    fun setTaskPriorities(items: List<TaskStatus>) {
    }

    fun setTaskStatuses(items: List<TaskStatus>) {
    }

    fun setSelectedTask(taskData: TaskData?) {
        selectedTask.value = taskData
    }

    fun setAllDevicesList(list: List<Device>) {
        allDevicesList.value = list
    }

    fun observerAllTaskList(): MutableLiveData<MutableList<TaskData>> {
        return allTaskList
    }

    fun observeSelectedTask(): MutableLiveData<TaskData> {
        return selectedTask
    }

    fun observeAllDevicesList(): MutableLiveData<List<Device>> {
        return allDevicesList
    }

    fun observeErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun deleteSelectedTask() {
        when {
            // With nothing selected, the message goes to errorMessage, which the activity shows as
            // a toast.
            selectedTask.value == null -> {
                setGlobalError("No id found, try reselect")
            }
            else -> {
                repo.deleteTask(selectedTask.value!!)
            }
        }
    }

    fun setGlobalError(message: String?) {
        errorMessage.value = message
    }

    fun saveTask() {
        when {
            selectedTask.value?.id != null -> {

            }
            else -> {

            }
        }
    }

    fun updateTaskListAfterCall(tempTaskData: TaskData) {
        val tempTaskList = allTaskList.value
        // This edits the current list object in place. A task with the same id is replaced, and a
        // new id is added. For example, with [A(id 1), B(id 2)], an incoming B' with id 2 gives
        // [A, B'].
        tempTaskList?.firstOrNull { it.id == tempTaskData.id }?.let { tempTaskList.remove(it) }
        tempTaskList?.add(tempTaskData)
        // The !! requires the list to have been set. If it has no value, this throws
        // NullPointerException.
        val taskList = tempTaskList?.sortedByDescending { it.pickupTimeTo }!!

        // setAllTaskList appends, so start from an empty list
        allTaskList.value = mutableListOf()
        // setAllTaskList re-sorts by updatedAt, so the final order is by updatedAt. Because the
        // sort is stable, tasks with equal updatedAt keep the pickupTimeTo order from the line
        // above.
        setAllTaskList(taskList)
    }

    fun setAllTaskList(data: List<TaskData>) {
        val tempList = mutableListOf<TaskData>()
        allTaskList.value?.let { tempList.addAll(it) }
        tempList.addAll(data)
        // Nothing is deduplicated here, so a page that repeats tasks already in the list adds them
        // twice.
        allTaskList.value = tempList.sortedByDescending { it.updatedAt }.toMutableList()
        isLoading = false
    }

    fun updateTaskListAfterDelete(task: TaskData) {
        // A copy, so the list the adapter shows is not changed under it and it sees the removal.
        val tempTaskList = allTaskList.value?.toMutableList()
        tempTaskList?.firstOrNull { it.id == task.id }?.let { tempTaskList.remove(it) }

        // The !! throws if the list was never set.
        val taskList = tempTaskList?.sortedByDescending { it.pickupTimeTo }!!

        // setAllTaskList appends, so start from an empty list
        allTaskList.value = mutableListOf()
        setAllTaskList(taskList)
    }

    fun getAllTasks() {
        isLoading = true
        repo.fetchTasks(getTaskParameters)
    }

    fun updateAfterAdd(obj: TaskData) {
        val tempTaskList = mutableListOf<TaskData>()
        allTaskList.value?.let { tempTaskList.addAll(it) }
        tempTaskList.add(obj)
        // This path orders by title rather than updatedAt, until the next setAllTaskList re-sorts
        // the list.
        allTaskList.value = tempTaskList.sortedByDescending { it.title }.toMutableList()
    }



    fun getFilteredTasks(title: String, invoiceNumber: String) {
        // New parameters replace the old ones, so paging state kept in the previous parameters is
        // dropped and getAllTasks later reuses this filter.
        getTaskParameters = GetTaskParameters(search_invoice_number = invoiceNumber)
        // The list is emptied before the request, so stale tasks are not shown while the filtered
        // results load.
        allTaskList.value = mutableListOf()
        repo.filterTask(getTaskParameters)
    }
}
