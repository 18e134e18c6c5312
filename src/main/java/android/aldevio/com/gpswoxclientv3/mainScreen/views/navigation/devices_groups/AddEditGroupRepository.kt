/*
 * Sends a device group's title and selected device IDs to the server and reports the result back
 * to the dialog view model. The group is updated when a group ID is supplied and created
 * otherwise. Both save paths get their IDs through the view model, which calls back into
 * getLastSavedListIds here. That method reads the view model's lastSavedList and keeps only
 * selected devices. Every server response goes through handleResponse, which either sets the
 * recall flag to true or posts an error text. setLastSavedList refills that shared list on a
 * background thread, so a save started before it finishes may still read the earlier contents.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels.SaveEditDevicesGroupsFragmentDialogViewModel
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.devices.PutDevicesGroupResponse
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import org.jetbrains.anko.doAsync
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddEditGroupRepository(val viewModel: SaveEditDevicesGroupsFragmentDialogViewModel) {


    fun updateGroup() {
        val lastSavedListIDS = viewModel.getLastSavedListIDS()
        // Up to 150 IDs are sent. With 151 or more, no request is made and only the error text is
        // posted.
        if (lastSavedListIDS.size <= 150) {
            // The group ID is whatever setGroupId stored last, and it is 0 if it was never set.
            NetworkingManager().updateGroup(viewModel.getGroupId(), viewModel.groupTitle, lastSavedListIDS)
                .enqueue(object : Callback<PutDevicesGroupResponse> {
                    override fun onFailure(call: Call<PutDevicesGroupResponse>, t: Throwable) {
                        // Transport or parsing failures end here. localizedMessage can be null,
                        // and it is passed on unchanged.
                        viewModel.notifyViewAboutError(t.localizedMessage)
                    }

                    override fun onResponse(
                        call: Call<PutDevicesGroupResponse>,
                        response: Response<PutDevicesGroupResponse>
                    ) {
                        handleResponse(response)
                    }
                })
        } else {
            viewModel.notifyViewAboutError("Group can have less that 150 devices")
        }
    }

    fun createGroup() {
        val lastSavedListIDS = viewModel.getLastSavedListIDS()
        if (lastSavedListIDS.size <= 150) {
            // Creating a group sends only the title and IDs, with no group ID.
            NetworkingManager().createGroup(viewModel.groupTitle, lastSavedListIDS)
                .enqueue(object : Callback<PutDevicesGroupResponse> {
                    override fun onFailure(call: Call<PutDevicesGroupResponse>, t: Throwable) {
                        viewModel.notifyViewAboutError(t.localizedMessage)
                    }

                    override fun onResponse(
                        call: Call<PutDevicesGroupResponse>,
                        response: Response<PutDevicesGroupResponse>
                    ) {
                        handleResponse(response)
                    }
                })
        } else {
            viewModel.notifyViewAboutError("Group can have less that 150 devices")
        }
    }


    /**
     * Example: HTTP 200 with status 1 sets the recall flag. HTTP 200 with status 0 posts
     * "status_zero". A 200 with no body posts "response_null". A non-2xx response posts the parsed
     * error body, or "response_error_no_message" if there is none.
     */
    fun handleResponse(response: Response<PutDevicesGroupResponse>) {
        if (response.isSuccessful) {
            val responseBody = response.body()
            if (responseBody == null) {
                viewModel.notifyViewAboutError("response_null")
            } else {
                if (responseBody.status == 1) {
                    viewModel.setDevicesRecallStatus(true)
                } else {
                    viewModel.notifyViewAboutError("status_zero")
                }
            }
        } else {
            val errorBody = response.errorBody()
            if (errorBody != null) {
                // The error body is turned into text by NetworkingHelper and posted unchanged.
                val message = NetworkingHelper.handleErrorBody(errorBody)
                viewModel.notifyViewAboutError(message)
            } else {
                viewModel.notifyViewAboutError("response_error_no_message")
            }
        }
    }


    fun setLastSavedList(copy: MutableList<Device>) {
        // The clear and addAll run on an Anko background thread, while getLastSavedListIds reads
        // the same list on its caller's thread. No lock guards the list.
        doAsync {
            viewModel.lastSavedList.clear()
            viewModel.lastSavedList.addAll(copy)
        }
    }

    /**
     * Example: lastSavedList with IDs 4 (selected), 7 (not selected) and 9 (selected) gives [4,
     * 9], in list order.
     */
    fun getLastSavedListIds(): ArrayList<Int> {
        val ids = ArrayList<Int>()
        for (device in viewModel.lastSavedList) {
            if (device.selected) {
                ids.add(device.id)
            }
        }
        return ids
    }


}
