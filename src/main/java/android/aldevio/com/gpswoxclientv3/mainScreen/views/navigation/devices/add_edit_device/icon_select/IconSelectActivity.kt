/*
 * Lets the user pick a device icon or an arrow style and sends the choice back to the caller as
 * the activity result. onCreate reads any current selection from the launch intent into the view
 * model, then observes it. Whichever selection the view model emits first is written into the
 * launch intent, set as the result, and ends the activity. setupNavigation links a three-page
 * pager to the bottom bar so that each one follows the other.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select

import android.app.Activity
import android.content.Intent
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.viewmodels.IconSelectViewModel
import android.aldevio.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.aldevio.com.gpswoxclientv3.utils.adapters.ViewPagerAdapter
import android.aldevio.com.gpswoxclientv3.utils.viewpager_transformers.AccordionTransformer
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.alvifen.GPScontrolTAC.R

import kotlinx.android.synthetic.main.activity_icon_select.*

import java.util.HashMap

class IconSelectActivity : AppCompatActivity() {

    /**
     * Created on first access, which is the checkIntentExtras call in onCreate.
     */
    val viewModel by lazy { ViewModelProviders.of(this).get(IconSelectViewModel::class.java) }

    companion object{
        /**
         * Keys into the map emitted by observeSelectedIconId: the KEY_ID value is converted with
         * toInt, and the KEY_TYPE value is passed on unchanged.
         */
        const val KEY_ID = 13
        const val KEY_TYPE = 11
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_icon_select)
        checkIntentExtras(intent)
        setObservers()
        fabExit.setOnClickListener { onBackPressed() }
    }

    /**
     * Both back and the exit button end with RESULT_CANCELED and an empty Intent.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    /**
     * An icon id other than 0 takes priority, and the arrow JSON is read only when the id is 0 or
     * absent.
     */
    private fun checkIntentExtras(intent: Intent?){
        if (intent != null && intent.getIntExtra("icon_id_extra", 0) != 0){
            viewModel.selectedIconId = intent.getIntExtra("icon_id_extra", 0)
        }else if (intent?.getStringExtra("arrow_json_extra") !=""){
            try {
                val arrowsInfoModel = Gson().fromJson(intent?.getStringExtra("arrow_json_extra"), ArrowsColorsModel::class.java)
                arrowsInfoModel?.let {
                    viewModel.setArrowInfo(it)
                }
            } catch (e: Exception) {
                // A malformed string is only logged, and the view model keeps its defaults.
                Log.e("arrowData", "Error while fromJson arrowInfo, info: $e")
            }
        }
    }
    private fun setObservers(){
        viewModel.getNavFragments().observe(this, androidx.lifecycle.Observer {
            setupNavigation(it)
        })

        // The selection is added to the activity's own launch intent, which is then returned as
        // the result.
        viewModel.observeSelectedIconId().observe(this, androidx.lifecycle.Observer {
            it?.let {
                intent.putExtra("icon_result_data", it[KEY_ID]?.toInt())
                intent.putExtra("icon_result_type", it[KEY_TYPE])
                setResult(Activity.RESULT_OK, intent)
                // Resets the value before finishing; the null check above ignores that reset
                // emission.
                viewModel.setSelectedIconIdForResult(null)
                finish()
            }
        })

        viewModel.observeArrowInfo().observe(this, androidx.lifecycle.Observer {
            // The arrow choice goes back as JSON under the same key that carries the icon id.
            intent.putExtra("icon_result_data", Gson().toJson(it))
            setResult(Activity.RESULT_OK, intent)
            viewModel.setSelectedIconIdForResult(null)
            finish()
        })
    }

    fun setupNavigation(navFragments: HashMap<String, Fragment>){
        // Bottom navigation item ids in the same order as the pager pages
        val muNavIdList = mutableListOf<Int>()
        muNavIdList.add(R.id.arrow)
        muNavIdList.add(R.id.rotating)
        muNavIdList.add(R.id.icon)

        val adapter = ViewPagerAdapter(supportFragmentManager)
        // The map keeps its insertion order, arrow, rotating, icon, as the bottom bar and
        // muNavIdList assume.
        navFragments.forEach {
            adapter.addFragment(it.value, it.key)
        }
        vpIconsSelect.adapter = adapter
        vpIconsSelect.setPageTransformer(false, AccordionTransformer())

        // Matches page 0, the arrow page.
        bnvIcons.selectedItemId = R.id.arrow
        // Maps bar items to pages: arrow to 0, rotating to 1, icon to 2. Returning true marks the
        // item as selected.
        bnvIcons.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.arrow -> vpIconsSelect.currentItem = 0
                R.id.icon -> vpIconsSelect.currentItem = 2
                R.id.rotating -> vpIconsSelect.currentItem = 1

            }
            true
        }

        vpIconsSelect.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                Log.e("pageChange", "pagePosition $position")
                // The page position indexes muNavIdList, so swiping also highlights the matching
                // bar item.
                bnvIcons.selectedItemId = muNavIdList[position]
            }

        })

    }

}
