/*
 * Runs the network calls behind the history detail screen and reports their results or error
 * strings back to HistoryDetailsViewModel. Each request first turns DeviceHistoryData into a
 * property map with Jackson and passes it to NetworkingManager as the request parameters.
 * Retrofit's enqueue makes the calls asynchronous, so results arrive later through the viewModel
 * setters. The message list is paged: the two counters persist between calls on the same instance
 * and decide whether another page is requested.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed

import android.app.Application
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.aldevio.com.gpswoxclientv3.models.history.HistoryResponse
import android.aldevio.com.gpswoxclientv3.models.history.historyMessages.HistoryMessagesResponse
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.util.Log

import com.fasterxml.jackson.databind.ObjectMapper
import com.alvifen.GPScontrolTAC.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HistoryDetailsRepository constructor(val viewModel: HistoryDetailsViewModel,val app: Application) {
    /**
     * Next message page to request, starting at 1.
     */
    var historyMessgaesPage = 1
    /**
     * Last page reported by the server. It starts at 1 so the first fetch passes the check below.
     */
    var lastHistoryMessagePage = 1

    fun getDeviceHistory(data: HistorySelectActivity.DeviceHistoryData) {
        val objMapper = ObjectMapper()
        // convertValue maps each serializable property of the data object to an entry. toMap
        // copies it, and the cast below treats the keys as strings.
        val maped = objMapper.convertValue(data, Map::class.java)
        val final = maped.toMap()
        Log.e("maped", final.toString())


        val apiService = NetworkingManager()
        apiService.getDeviceHistory(final as Map<String, Any>).enqueue(object : Callback<HistoryResponse> {

            override fun onResponse(call: Call<HistoryResponse>, response: Response<HistoryResponse>) {

                // A 2xx status with a body is required. An empty item list is reported as the
                // marker "NULL", which the activity answers by finishing.
                if (response.isSuccessful && response.body() != null) {
                    if (response.body()!!.items.size > 0) {
                        val response = response.body()!!
                        viewModel.prepareIncomedData(response)
                    } else {
                        viewModel.setGlobalActivityError("NULL")
                    }

                } else {
                    // The server's error body text is used when present; otherwise a generic
                    // resource string is sent.
                    if (response.errorBody() != null) {
                        viewModel.setGlobalActivityError(
                            NetworkingHelper.handleErrorBody(
                                response.errorBody()!!
                            ))
                    } else {
                        viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))

                    }
                }

            }

            override fun onFailure(call: Call<HistoryResponse>, t: Throwable) {
                // Some throwables carry no message, so the generic string is used instead.
                val errorMsg = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalActivityError(errorMsg)
            }

        })
    }

    fun fetchHistoryMessages(deviceData: HistorySelectActivity.DeviceHistoryData) {
        // Example: the first call fetches page 1 and the server reports lastPage 3, so the page
        // becomes 2. Pages 2 and 3 are then fetched, after which the page is 4. Since 3 < 4, the
        // next call goes to the else branch.
        if (lastHistoryMessagePage >= historyMessgaesPage) {

            val objMapper = ObjectMapper()
            val maped = objMapper.convertValue(deviceData, Map::class.java)
            val final = maped.toMap()
            Log.e("maped", final.toString())


            val apiService = NetworkingManager()
            apiService.getDeviceHistoryMessages(final as Map<String, Any>, historyMessgaesPage)
                .enqueue(object : Callback<HistoryMessagesResponse> {

                    override fun onResponse(
                        call: Call<HistoryMessagesResponse>,
                        response: Response<HistoryMessagesResponse>
                    ) {

                        if (response.isSuccessful && response.body() != null) {

                            val response = response.body()!!
                            // The counters change only on success, so after an error or failure
                            // the next call asks for the same page again.
                            lastHistoryMessagePage = response.messages.lastPage
                            historyMessgaesPage += 1
                            // Only this page's entries are passed on; the ViewModel decides how
                            // they join the earlier pages.
                            viewModel.setHistoryMessagesDataList(response.messages.data)

                        } else {
                            if (response.errorBody() != null) {
                                viewModel.setGlobalActivityError(
                                    NetworkingHelper.handleErrorBody(
                                        response.errorBody()!!
                                    ))
                            } else {
                                viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))

                            }
                        }

                    }

                    // Transport failures such as no connection or a timeout land here rather than
                    // in onResponse.
                    override fun onFailure(call: Call<HistoryMessagesResponse>, t: Throwable) {
                        val errorMsg = t.localizedMessage ?: app.getString(R.string.errorHappened)
                        viewModel.setGlobalActivityError(errorMsg)
                    }

                })
        } else {
            // Past the last page nothing is fetched; the list is posted again to end the loading.
            viewModel.setHistoryMessagesDataList(emptyList())
        }
    }
}
