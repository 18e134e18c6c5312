/*
 * Loads the movement history of a selected device for a time window and exposes it, with a
 * readable label for that window, through LiveData. The window defaults to the span from the start
 * of today to the moment the view model is created, but getHistory uses the bounds it is passed,
 * not those fields. Each getHistory call first publishes Loading, then splits both bounds into
 * date and time strings, sets the label and enqueues the request. Its callbacks then replace
 * Loading with success or failure. A device should be selected before calling, since its id goes
 * into the request.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history

import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.history.HistoryResponse
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hovrcarpool.hovrandroid.util.Result
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Suppress("ReplacePutWithAssignment")
class HistoryViewModel : ViewModel() {

    private var mSelectedDevice: Device? = null
    var fromTimeMillis: Long
    var toTimeMillis: Long

    val mHistoryData: MutableLiveData<Result<HistoryResponse>> = MutableLiveData()
    val mSelectedDate: MutableLiveData<String> = MutableLiveData()

    init {
        // Default range: from the start of today until now
        val fromTime = Calendar.getInstance()
        fromTime[Calendar.HOUR_OF_DAY] = 0
        fromTime[Calendar.MINUTE] = 0
        fromTime[Calendar.SECOND] = 0
        // MILLISECOND is not reset, so the start can sit up to 999 ms past midnight.
        fromTimeMillis = fromTime.timeInMillis

        val toTime = Calendar.getInstance()
        toTimeMillis = toTime.timeInMillis
    }

    fun getMSelectedDevice(): Device? {
        return mSelectedDevice
    }

    fun setMSelectedDevice(mSelectedDevice: Device?) {
        this.mSelectedDevice = mSelectedDevice
    }

    fun getHistory(selectedDate: String?, fromDateTime: Long, toDateTime: Long) {
        viewModelScope.launch {
            mHistoryData.value = Result.Loading()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            val params = hashMapOf<String, String>().apply {
                // With no device selected, the safe call yields null and toString turns it into
                // the text "null".
                put("device_id", mSelectedDevice?.id.toString())
                put("from_date", dateFormat.format(fromDateTime))
                // Only hours and minutes are sent, so a bound of 14:05:59 goes out as "14:05" and
                // seconds are lost.
                put("from_time", timeFormat.format(fromDateTime))
                put("to_date", dateFormat.format(toDateTime))
                put("to_time", timeFormat.format(toDateTime))
            }
            if (selectedDate.isNullOrEmpty()) {
                // Without a caller-supplied label, one is built from the request values in the
                // form "from_date from_time - to_date to_time".
                mSelectedDate.value = params["from_date"] + " " + params["from_time"] + " - " + params["to_date"] + " " + params["to_time"]
            } else {
                mSelectedDate.value = selectedDate
            }
            // Retrofit delivers enqueue callbacks on the Android main thread, which lets them
            // assign value directly.
            NetworkingManager.invoke().getDeviceHistory(params).enqueue(object : Callback<HistoryResponse?> {
                    override fun onFailure(call: Call<HistoryResponse?>, t: Throwable) {
                        mHistoryData.value = Result.failure(Throwable(
                                "Something went wrong try again"
                            )
                        )
                    }

                    override fun onResponse(call: Call<HistoryResponse?>, response: Response<HistoryResponse?>?) {
                        Log.e("DeviceList", response.toString())
                        if (response == null || !response.isSuccessful) {
                            mHistoryData.value = Result.failure(
                                Throwable(
                                    if (response == null) null else response.message()
                                )
                            )
                            return
                        }

                        // A successful response with no body leaves mHistoryData at Loading.
                        response.body()?.let { mHistoryData.value = Result.success(it) }
                    }
                })
        }
    }

}
