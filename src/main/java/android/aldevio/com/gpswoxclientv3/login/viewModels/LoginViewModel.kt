/*
 * Gives the login UI its data by delegating to a LoginScreenRepository that this ViewModel creates
 * and owns. Language list, server lists and app flavor come straight from the repository.
 * connectUser only starts the request. The result arrives later through the LiveData from
 * getUserInfo. userEmail and userPassword hold the form input set through the two setters.
 */
package android.aldevio.com.gpswoxclientv3.login.viewModels

import android.app.Application
import android.aldevio.com.gpswoxclientv3.login.repository.LoginScreenRepository
import android.aldevio.com.gpswoxclientv3.models.AppLanguage
import android.aldevio.com.gpswoxclientv3.models.login.LoginResponse
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class LoginViewModel(application: Application) : AndroidViewModel(application) {

    private val loginScreenRepository = LoginScreenRepository(application)
    val userEmail = MutableLiveData<String>()
    val userPassword = MutableLiveData<String>()

    fun getSimpleCountryList(): List<AppLanguage> {
        return loginScreenRepository.getLanguagesList()
    }

    fun getDisplayedServerList() : List<String>{
        return loginScreenRepository.getDisplayedServerList()
    }
    fun getActualServerList() : List<String>{
        return loginScreenRepository.getActualServerList()
    }

    fun getAppFlavor(): String {
        return loginScreenRepository.getAppFlavor()
    }

    fun connectUser(username: String, password: String) {
        loginScreenRepository.connectUser(username, password)
    }

    /**
     * Returns the repository's own LiveData, so observers see every login result it publishes.
     */
    fun getUserInfo(): LiveData<LoginResponse> {
        return loginScreenRepository.userLoginResponse
    }

    fun setUserEmail(email:String){
        // Assigning value requires the main thread. Background callers would need postValue.
        userEmail.value = email
    }

    fun setUserPassword(password:String){
        userPassword.value = password
    }
}
