/*
 * Exposes icon-selection state to the UI as LiveData and owns the repository, which loads data on
 * creation and calls back into the setters here. Results arrive as arrow colours, then icons info,
 * then the navigation map. The map goes through setNavFragments and the repository's
 * prepareNavFragments before reaching setNavigationMap. Colour choices are staged in the
 * repository and reach observeArrowInfo only when saveArrowsSelections runs.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.viewmodels

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.aldevio.com.gpswoxclientv3.models.edit_device.IconsDataModel
import android.aldevio.com.gpswoxclientv3.models.edit_device.IconsType

import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import java.util.HashMap

class IconSelectViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = IconSelectRepository(application, this)

    private val iconsInfo = MutableLiveData<IconsDataModel>()
    private val navFragments = MutableLiveData<HashMap<String, Fragment>>()

    private val selectedIconIdFinal = MutableLiveData<HashMap<Int, String>>()

    private val arrowColorsList = MutableLiveData<List<String>>()

    private val arrowsColorsModel = MutableLiveData<ArrowsColorsModel>()
    private val arrowDataFromIntent = MutableLiveData<ArrowsColorsModel>()


    /**
     * Reads and writes the repository field directly. Setting it does not re-mark any icons; that
     * happens when the load finishes or through the repository's setGroupedIconsData.
     */
    var selectedIconId: Int
        get() = repository.selectedIconId
        set(value) {
            repository.selectedIconId = value

        }


    /**
     * Assigns value, so it must be called on the main thread; the repository calls it from its
     * uiThread block.
     */
    fun setIconsInfo(iconsInfoModel: IconsDataModel) {
        iconsInfo.value = iconsInfoModel
    }

    fun observeIconsInfo(): MutableLiveData<IconsDataModel> {
        return iconsInfo
    }

    fun getNavFragments(): MutableLiveData<HashMap<String, Fragment>> {
        return navFragments
    }

    fun setNavFragments(iconsType: IconsType) {
        repository.prepareNavFragments(iconsType)
    }

    /**
     * Receives the LinkedHashMap built by the repository, so observers see the pages in insertion
     * order.
     */
    fun setNavigationMap(map: HashMap<String, Fragment>) {
        navFragments.value = map
    }

    /**
     * A null map is accepted and stored as the observed value.
     */
    fun setSelectedIconIdForResult(selectedIconIds: HashMap<Int, String>?) {
        selectedIconIdFinal.value = selectedIconIds
    }

    fun observeSelectedIconId(): MutableLiveData<HashMap<Int, String>> {
        return selectedIconIdFinal
    }


    fun getArrowColorsList(): MutableLiveData<List<String>> {
        return arrowColorsList
    }

    fun setArrowColorsList(list: List<String>) {
        arrowColorsList.value = list
    }

    fun setDeviceMovingColor(color: String) {
        repository.setDeviceMovingColor(color)
    }

    fun setDeviceStoppedColor(color: String) {
        repository.setDeviceStoppedColor(color)
    }

    fun setDeviceEngineIdleColor(color: String) {
        repository.setDeviceEngineIdleColor(color)
    }

    fun setDeviceOfflineColor(color: String) {
        repository.setDeviceOfflineColor(color)
    }


    fun observeArrowInfo(): MutableLiveData<ArrowsColorsModel> {
        return arrowsColorsModel
    }

    private fun setArrowsInfo(arrowsInfo: ArrowsColorsModel) {
        arrowsColorsModel.value = arrowsInfo
    }

    /**
     * Publishes the repository's shared model, the same object on every call, holding whatever
     * colours are current.
     */
    fun saveArrowsSelections() {
        setArrowsInfo(repository.getArrowsColorModel())
    }

    // For receiving arrows data from intent
    fun setArrowInfo(arrowData: ArrowsColorsModel) {
        // Fills the repository model first so that later saves start from these colours. It then
        // publishes the incoming object itself, which is separate from the repository's instance.
        repository.setArrowsInfoFromIntent(arrowData)
        arrowDataFromIntent.value = arrowData
    }

    fun observeArrowInfoFromIntent(): MutableLiveData<ArrowsColorsModel> {
        return arrowDataFromIntent
    }


}
