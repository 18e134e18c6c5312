/*
 * Exposes the navigation menu buttons as LiveData, filled by NavigationRepository while the view
 * model is being constructed.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.viewmodels

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.NavigationButton

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class NavigationViewModel(app:Application):AndroidViewModel(app){
    /**
     * Must be declared before navigationRepository and init, because initializers run in order and
     * setNavButtons writes here during init.
     */
    private val navButtonsList = MutableLiveData<List<NavigationButton>>()
    private val navigationRepository = NavigationRepository(this, app)

    init {
        /**
         * Prepare navigation buttons
         * */
        navigationRepository.prepareNavigationButtons()
    }

    fun observeMenuItems():MutableLiveData<List<NavigationButton>>{
        return navButtonsList
    }

    fun setNavButtons(navButtons: List<NavigationButton>){
        // Uses the LiveData value setter, so it must run on the main thread.
        navButtonsList.value = navButtons
    }

}
