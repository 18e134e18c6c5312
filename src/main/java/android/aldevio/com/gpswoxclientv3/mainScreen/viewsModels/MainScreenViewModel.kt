/*
 * Hands out the navigation fragments keyed by name, as built by a MainScreenRepository that is
 * created from the application alone.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels

import android.app.Application
import android.aldevio.com.gpswoxclientv3.mainScreen.repositorys.MainScreenRepository
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import java.util.HashMap

class MainScreenViewModel (app: Application): AndroidViewModel(app) {

    private val mainScreenRepository = MainScreenRepository(app)

    fun getNavFragments(): HashMap<String, Fragment> {
        return mainScreenRepository.getNavFragmentsMap()
    }

}
