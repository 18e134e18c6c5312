/*
 * Holds the add/edit-task form state and exposes one LiveData per kind of server result, which the
 * screen observes. Each get method starts a repository call, and the repository later calls the
 * matching set method, which updates the LiveData. When a task is being edited, loading it fills
 * addTaskItem and records editedTask, and saveTask then uses the presence of that task's id to
 * choose between an edit request and an add request.
 */
package com.aldevio.android.Tasks.addTask

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.tasks.AddTaskItem
import android.aldevio.com.gpswoxclientv3.models.tasks.TaskData
import android.aldevio.com.gpswoxclientv3.models.tasks.TaskStatus

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson

class AddTaskViewModel(
    application: Application
) : AndroidViewModel(application) {

    /**
     * Passing this while the view model is still being built works because the repository only
     * stores the reference; its callbacks touch the LiveData fields later, after they are
     * initialised.
     */
    private val repo: AddTaskRepository = AddTaskRepository(application, this)

    /**
     * A var because setEditedTask replaces the whole object with one built from the loaded task.
     */
    var addTaskItem = AddTaskItem()

    private val errorMsg = MutableLiveData<String>()
    fun setGlobalError(errorMessage: String?) {
        errorMsg.value = errorMessage
    }
    /**
     * Returns the mutable instance itself, so observers could also write to it.
     */
    fun observeErrorMessage(): MutableLiveData<String> = errorMsg

    private val devicesListData = MutableLiveData<List<Device>>()
    fun getDevicesList() = repo.getDevicesList()
    fun setDevicesList(body: List<Device>) {
        devicesListData.value = body
    }
    fun observeDevicesList(): MutableLiveData<List<Device>> = devicesListData

    private val taskStatuses = MutableLiveData<List<TaskStatus>>()
    fun getStatuses() {
        repo.getStatuses()
    }
    fun setTaskStatuses(items: List<TaskStatus>) {
        taskStatuses.value = items
    }
    fun observeTaskStatuses(): MutableLiveData<List<TaskStatus>> = taskStatuses

    private val taskPrioritys = MutableLiveData<List<TaskStatus>>()
    fun getTaskPriorities() {
        repo.getTaskPriorities()
    }
    fun setTaskPriorities(items: List<TaskStatus>) {
        taskPrioritys.value = items
    }
    fun observeTaskPriorities(): MutableLiveData<List<TaskStatus>> = taskPrioritys

    fun saveTask() {
        // The checks run in this order and only the first empty field is reported; with both
        // device and title empty, the message is about the device, and no request is sent.
        when {
            addTaskItem.delivery_address == "" -> {
                errorMsg.value = "Delivery address is required"
            }
            addTaskItem.delivery_time_from == "" -> {
                errorMsg.value = "Delivery time from is required"
            }
            addTaskItem.delivery_time_to == "" -> {
                errorMsg.value = "Delivery time to is required"
            }
            addTaskItem.device_id == "" -> {
                errorMsg.value = "Device is required"
            }
            addTaskItem.pickup_address == "" -> {
                errorMsg.value = "Pickup address is required"
            }
            addTaskItem.pickup_time_from == "" -> {
                errorMsg.value = "Pickup time from is required"
            }
            addTaskItem.pickup_time_to == "" -> {
                errorMsg.value = "Pickup time to is required"
            }
            addTaskItem.priority == "" -> {
                errorMsg.value = "Priority is required"
            }
            addTaskItem.title == "" -> {
                errorMsg.value = "Title is required"
            }
            else -> {
                // No loaded task means an id of null, so the repository sends an add request;
                // after getTask succeeds, the same call sends an edit request for that id.
                repo.saveTask(addTaskItem, editedTask.value?.id)
            }
        }
    }

    private val editedTask = MutableLiveData<TaskData>()
    fun getTask(id: String) = repo.getTask(id)
    /**
     * The task item takes the task's values (the same JSON names), so saving sends them back.
     */
    fun setEditedTask(task: TaskData) {
        addTaskItem = Gson().fromJson(Gson().toJson(task), AddTaskItem::class.java)
        // addTaskItem is replaced before editedTask is updated, so observers of editedTask that
        // read the form already see the loaded values.
        editedTask.value = task
    }
    fun observeEditedTask(): MutableLiveData<TaskData> = editedTask

    private val saveObject = MutableLiveData<TaskData>()
    /**
     * Set only after the server accepts an add or edit request; validation errors go to errorMsg
     * instead.
     */
    fun setSaveObject(body: TaskData) {
        saveObject.value = body
    }
    fun observeSaveObject(): MutableLiveData<TaskData> = saveObject
}
