/*
 * Builds the navigation menu's buttons with labels localized through LanguageHelper.changeLang and
 * hands the list to the owning NavigationViewModel. It keeps no state of its own and runs from the
 * view model's init.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.viewmodels

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.NavigationButton
import android.aldevio.com.gpswoxclientv3.utils.helpers.LanguageHelper

import com.alvifen.GPScontrolTAC.R

class NavigationRepository(private val navigationViewModel: NavigationViewModel, private val app:Application) {

    /**
     * Prepares navigation menu items
     * */
    fun prepareNavigationButtons(){
        val navigationButtons = arrayListOf<NavigationButton>()
        // Labels come from the context returned by changeLang, so they follow the language in
        // effect when this runs. They stay as they are until the list is rebuilt.
        val context = LanguageHelper.changeLang(app)
        // Entries are added in this fixed order, and each carries its own number. The number is
        // not its position in the list: history is 2, while commands, third in the list, is 11.
        navigationButtons.add(NavigationButton(context.getString(R.string.history), 2))
        navigationButtons.add(NavigationButton(context.getString(R.string.tools), 3))
        navigationButtons.add(NavigationButton(context.getString(R.string.commands), 11))
        navigationButtons.add(NavigationButton(context.getString(R.string.alerts), 7))
        navigationButtons.add(NavigationButton(context.getString(R.string.dashboard), 4))
        navigationButtons.add(NavigationButton(context.getString(R.string.fuel), 9))
        navigationButtons.add(NavigationButton(context.getString(R.string.changePassword), 8))
        navigationButtons.add(NavigationButton(context.getString(R.string.support), 5))
        navigationButtons.add(NavigationButton(context.getString(R.string.logout), 6))
        navigationButtons.add(NavigationButton(context.getString(R.string.clear_user), 10))

        // Apply the above on UI
        navigationViewModel.setNavButtons(navigationButtons)

    }
}
