/*
 * Fronts the login screen's data. Language, server and flavor queries go to
 * LocalLoginActivityData, and connectUser hands the credentials to RemoteLoginActivityData, which
 * receives a reference to this repository. Login results are exposed through userLoginResponse and
 * set with setUserLoginResponseData. Both sources live in companion fields, so each new repository
 * replaces them for every caller.
 */
package android.aldevio.com.gpswoxclientv3.login.repository

import android.app.Application
import android.aldevio.com.gpswoxclientv3.login.repository.local.LocalLoginActivityData
import android.aldevio.com.gpswoxclientv3.login.repository.remote.RemoteLoginActivityData
import android.aldevio.com.gpswoxclientv3.models.AppLanguage
import android.aldevio.com.gpswoxclientv3.models.login.LoginResponse
import androidx.lifecycle.MutableLiveData

class LoginScreenRepository(val app: Application) {

    companion object {
        /**
         * These are shared statics set in init; reading them before any repository has been
         * constructed throws UninitializedPropertyAccessException.
         */
        lateinit var localLoginActivityData: LocalLoginActivityData
        lateinit var remoteLoginActivityData : RemoteLoginActivityData
    }

    var userLoginResponse =  MutableLiveData<LoginResponse>()
        private set

    init {
        localLoginActivityData = LocalLoginActivityData(app.baseContext)
        remoteLoginActivityData =
            RemoteLoginActivityData(
                app.baseContext,
                this@LoginScreenRepository
            )
    }

    fun setUserLoginResponseData(user: LoginResponse){
        // LiveData.value may only be set on the main thread; a background caller would need
        // postValue instead.
        userLoginResponse.value = user
    }
    fun getLanguagesList() : List<AppLanguage> {
        return localLoginActivityData.getLanguagesList()
    }
    fun getDisplayedServerList() : List<String> {
        return localLoginActivityData.getShowingServerList()
    }

    fun getActualServerList() : List<String> {
        return localLoginActivityData.getActualServerList()
    }

    fun getAppFlavor() : String {
        return localLoginActivityData.getAppFlavor()
    }

    fun connectUser(username: String, password: String){
        remoteLoginActivityData.connectUser(username, password)
    }

}
