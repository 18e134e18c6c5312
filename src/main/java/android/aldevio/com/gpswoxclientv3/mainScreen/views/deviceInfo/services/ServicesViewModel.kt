/*
 * Holds the services list and the latest error message as LiveData for DeviceServicesActivity and
 * forwards requests to ServicesRepository. The repository reports back through setServices,
 * updateListAfterDelete or setGlobalError when its network calls finish.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.services.Data
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class ServicesViewModel(app: Application) : AndroidViewModel(app) {

    private val errorMessage = MutableLiveData<String>()
    private val servicesMutableList = MutableLiveData<MutableList<Data>>()
    /**
     * Holds the last device id fetched, and stays 0 until fetchServices runs.
     */
    var deviceId = 0
    private val repo = ServicesRepository(app, this)

    fun fetchServices(deviceId: Int) {
        this.deviceId = deviceId
        repo.fetchServices(deviceId)
    }

    fun setGlobalError(message: String?) {
        errorMessage.value = message
    }

    fun observeErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun setServices(data: List<Data>) {
        // Sorts by name in descending order, so the names A, C, B become C, B, A.
        servicesMutableList.value = data.sortedByDescending { it.name }.toMutableList()
    }

    fun observeServicesList(): MutableLiveData<MutableList<Data>> {
        return servicesMutableList
    }

    fun deleteService(selectedService: Data) {
        repo.deleteService(selectedService)
    }

    fun updateListAfterDelete(selectedService: Data) {
        // Works on a copy so observers receive a new list instance. Nothing happens if no list has
        // been loaded yet.
        servicesMutableList.value?.toMutableList()?.let {
            it.remove(selectedService)
            it.sortedByDescending { data -> data.name }
            servicesMutableList.value = it
        }
    }
}
