/*
 * Backs the dialog that creates or edits a device group. It shows the incoming devices in pages of
 * 100, keeps a copy of what is shown for saving, and exposes the save result and errors as
 * LiveData. setIncomesDevicesList splits the list once and shows the first page. Each paginateList
 * call appends the next page and publishes a fresh copy, which the repository also stores as
 * lastSavedList. saveGroup chooses update or create by tag. The repository then reads the selected
 * IDs from lastSavedList and calls back setDevicesRecallStatus or notifyViewAboutError.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.AddEditGroupRepository
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SaveEditDevicesGroupsFragmentDialogViewModel : ViewModel() {

    private val allDevicesList = MutableLiveData<MutableList<Device>>()
    /**
     * Set only on the first pagination. Later setIncomesDevicesList calls reuse the first chunks.
     */
    private var listChunks: List<List<Device>>? = null
    private var allListSize = 0
    val displayList: MutableList<Device> = ArrayList()

    val devicesRecallNeeded = MutableLiveData<Boolean>()
    private val errorMessage = MutableLiveData<String>()
    /**
     * Index of the next chunk to show, equal to the number of pages already shown.
     */
    private var nextPage = 0

    val paginatedList = MutableLiveData<MutableList<Device>>()

    private val repository = AddEditGroupRepository(this)
    var groupTitle: String = ""
    val lastSavedList: MutableList<Device> = ArrayList()
    private var groupID = 0


    init {
        devicesRecallNeeded.value = false
    }


    fun setDevicesRecallStatus(status: Boolean) {
        devicesRecallNeeded.value = status
    }


    fun setIncomesDevicesList(items: MutableList<Device>) {
        val list = items.toMutableList()
        allDevicesList.value = list
        paginateAllList(list)
    }

    // Splits the devices into pages of 100 on the first call, then shows the next page
    private fun paginateAllList(items: MutableList<Device>?) {
        if (listChunks == null) {
            listChunks = items?.chunked(100)
            // An empty first list gives zero chunks, shown as an empty page.
            allListSize = listChunks!!.size
        }
        // Example: 250 devices make 3 chunks (100, 100, 50). The first call shows chunk 0 and sets
        // nextPage to 1. Two paginateList calls then show chunks 1 and 2, and a fourth call only
        // logs that the list ended.
        if (allListSize <= 1) {
            // With zero chunks, getOrElse yields an empty page.
            setPaginatedList(listChunks!!.getOrElse(0) { listOf() }.toMutableList())
        } else {
            setPaginatedList(listChunks!![nextPage].toMutableList())
        }
    }

    fun paginateList() {
        if (allListSize > nextPage) {
            Log.e(
                "chunked",
                "chunked list current page: $nextPage, " + "all size $allListSize"
            )
            setPaginatedList(listChunks!![nextPage].toMutableList())
        } else {
            Log.e(
                "chunked",
                "chunked list ended"
            )
        }
    }

    private fun setPaginatedList(newList: MutableList<Device>) {
        val displayListCopy = ArrayList<Device>()
        // displayList only grows, with pages appended in order. Observers get a separate copy,
        // which later pages do not change.
        displayList.addAll(newList)
        displayListCopy.addAll(displayList)
        paginatedList.value = displayListCopy
        setLastSavedList(displayListCopy)
        nextPage++
    }

    private fun setLastSavedList(copy: MutableList<Device>) {
        repository.setLastSavedList(copy)
    }

    fun setGroupId(groupId: Int) {
        groupID = groupId
    }

    fun getGroupId(): Int {
        return groupID
    }

    fun getLastSavedListIDS(): ArrayList<Int> {
        return repository.getLastSavedListIds()
    }

    /**
     * Any other tag does nothing.
     */
    fun saveGroup(selectedTag: String) {
        when (selectedTag) {
            "devices_groups_edit_existing" -> {
                repository.updateGroup()
            }
            "devices_groups_create_new" -> {
                repository.createGroup()
            }
        }

    }



    fun notifyViewAboutError(message: String?) {
        // Setting value requires the main thread, so callers must post from there.
        errorMessage.value = message
    }

    fun getErrorMessageObserver(): MutableLiveData<String> {
        return errorMessage
    }
}
