/*
 * Loads the device list from the server and exposes it to ObjectListActivity as a LiveData of
 * Result. getDeviceList first sets a loading state, then enqueues the Retrofit call from
 * NetworkingManager. The callback turns a network error or a non-successful response into a
 * failure. A successful body becomes either the flattened device list or a failure when it holds
 * no devices.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.objctlist

import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult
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

class ObjectListViewModel : ViewModel(){
    /**
     * Holds the latest state; each getDeviceList call moves it from loading to one final value, or
     * leaves it at loading.
     */
    val mDeviceList = MutableLiveData<Result<List<Device>>>()
    fun getDeviceList(){
        viewModelScope.launch {
            // Setting value directly needs the main thread, which viewModelScope's dispatcher
            // gives here and Retrofit's Android callbacks give below.
            mDeviceList.value = (Result.loading())
            NetworkingManager().getDevices().enqueue(object :Callback<List<DevicesCallResult>>{
                // The real error is only logged; observers get a fixed message instead.
                override fun onFailure(call: Call<List<DevicesCallResult>>, t: Throwable) {
                    Log.e("DeviceList", t.localizedMessage ?: t.toString())
                    mDeviceList.value = (
                        Result.failure(
                            Throwable("Something went wrong try again")
                        )
                    )
                }

                override fun onResponse(
                    call: Call<List<DevicesCallResult>>,
                    response: Response<List<DevicesCallResult>>
                ) {
                    Log.e("DeviceList", response.toString())
                    // Non-2xx codes take the else branch and carry the HTTP status message.
                    if (response.isSuccessful ){
                        // A successful response with a null body sets nothing, leaving loading as
                        // the last value.
                        response.body()?.let {
                            // The devices of every group are listed; no device at all is
                            // reported as a failure rather than an empty success.
                            val items = it.flatMap { group -> group.items }
                            // For example, groups holding 2 and 0 devices give a list of 2, while
                            // groups that all hold none give the failure below.
                            if (items.isEmpty()) {
                                mDeviceList.value = (
                                    Result.failure(
                                        Throwable("Nenhum objeto encontrado")
                                    )
                                )
                            }else{
                                mDeviceList.value = (Result.success(items))
                            }
                        }
                    }else{
                        mDeviceList.value = (
                            Result.failure(
                                Throwable(response.message())
                            )
                        )
                    }
                }

            })
        }
    }


}
