/*
 * Runs the main map screen: a drawer with a navigation pager on the start side and a notifications
 * list on the end side, a bottom sheet in flContainer that holds device events or device info, and
 * a bottom navigation bar. Fragments and the activity coordinate through
 * MainFragmentsSharedViewModel. Its live data requests bottom-bar visibility, drawer closing, fab
 * actions, page changes and event selection, and the observers here apply them to the views.
 * onCreate must inflate the layout before any view is set up. The devices updater runs only
 * between onResume and onPause. The activity also preloads route marker bitmaps and sends the FCM
 * token to the server when it differs from the stored one.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.aldevio.com.gpswoxclientv3.base.BaseActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceEvents.DeviceEventsFragment
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.DeviceInfoFragment
import android.aldevio.com.gpswoxclientv3.mainScreen.views.map.MapTypeFragment
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DevicesFragment
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views.DevicesGroupsFragment
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.NavigationFragment
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.notifications.ui.NotificationsFragment
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainScreenViewModel
import android.aldevio.com.gpswoxclientv3.utils.MarkerImageConstant
import android.aldevio.com.gpswoxclientv3.utils.adapters.ViewPagerAdapter
import android.aldevio.com.gpswoxclientv3.utils.helpers.LanguageHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.FreeRequestCallers
import android.aldevio.com.gpswoxclientv3.utils.viewpager_transformers.AccordionTransformer
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.iid.FirebaseInstanceId
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.activity_main_map.*
import net.alexandroid.shpref.ShPref

class MainMapActivity : BaseActivity() {

    /**
     * Lazy so the lookup runs on first use, which here is after setContentView in onCreate;
     * touching it earlier would find no flContainer.
     */
    private val bottomSheetBehavior by lazy {
        BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.flContainer))
    }

    private val mViewModel: MainScreenViewModel by lazy {
        ViewModelProviders.of(this).get(MainScreenViewModel::class.java)
    }

    /**
     * Scoped to this activity, so every fragment that asks for this model from this activity gets
     * the same instance, which is what lets them signal each other and the activity.
     */
    val sharedViewModel: MainFragmentsSharedViewModel by lazy {
        ViewModelProviders.of(this).get(MainFragmentsSharedViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first because every setup call below reaches views from
        // activity_main_map.
        setContentView(R.layout.activity_main_map)
        setupNavigation()
        setDrawersAndNavControls()
        setupObservers()
        checkFcmTokenStatus()
        getAllMapMarkerImage()
    }

    // Preloads the route marker icons, keyed by status, into the shared marker cache
    private fun getAllMapMarkerImage() {
        val allMapIcons: MutableList<Pair<Int, String>> = mutableListOf()
        allMapIcons.add(Pair(1, "http://markers.example/assets/images/route_drive.png"))
        allMapIcons.add(Pair(2, "http://markers.example/assets/images/route_stop.png"))
        allMapIcons.add(Pair(3, "http://markers.example/assets/images/route_start.png"))
        allMapIcons.add(Pair(4, "http://markers.example/assets/images/route_end.png"))
        allMapIcons.add(Pair(5, "http://markers.example/assets/images/route_event.png"))

        allMapIcons.forEach { loadGlideImage(it.first, it.second) }
    }

    /**
     * Glide scales each download to 70 by 70 and stores the bitmap under its status, overwriting
     * any earlier entry for that key. On a failed load the error drawable goes to onLoadFailed,
     * which this target does not override, so that status gets no entry.
     */
    private fun loadGlideImage(status: Int, url: String) {
        Glide.with(this)
            .asBitmap()
            .override(70, 70)
            .load(url)
            .error(R.drawable.ic_location_pin)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                    MarkerImageConstant.mapMarkerImages[status] = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }


    /**
     * Paired with onPause so device polling runs only while the screen is in the foreground and
     * restarts on every return.
     */
    override fun onResume() {
        super.onResume()
        sharedViewModel.startDevicesUpdater()
    }

    override fun onPause() {
        super.onPause()
        sharedViewModel.cancelDevicesUpdater()
    }

    /**
     * Each press undoes one layer, in this priority: start drawer, end drawer, expanded sheet,
     * visible bottom bar, and only then the default back action. Hiding the bar also clears the
     * selected device in the shared model.
     */
    override fun onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            closeBottomSheet()
        } else
            if(bottom_navigation.visibility == View.VISIBLE){
                hideBottomNav()
                sharedViewModel.showBottomNavigation(false)
                sharedViewModel.setSelectedDevice(null)
            } else
                super.onBackPressed()

    }

    /**
     * Slides the bar down by its own height and only makes it INVISIBLE once the animation ends.
     * It stays VISIBLE during the slide, so a back press then takes the bottom-bar branch again.
     */
    fun hideBottomNav() {
        bottom_navigation.animate()
            .translationY(bottom_navigation.height.toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    bottom_navigation.visibility = View.INVISIBLE
                }
            })

    }

    private fun setupObservers() {
        sharedViewModel.observeBottomNavigationStatus().observe(this, DeviceSelectedObserver())
        // Picking any event closes the notifications drawer so the map with that event is visible;
        // a null event changes nothing.
        sharedViewModel.selectedEvent.observe(this, Observer {
            if (it != null) {
                if (drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawer(GravityCompat.END)
                }
            }
        })

        sharedViewModel.shouldNavigateToDevices.observe(this, Observer {
            if (it) {
                // The pager gets three pages, indices 0 to 2; ViewPager clamps an index past the
                // end to the last page, so 3 lands on the devices page.
                vpNavigation.setCurrentItem(3, true)
                // Reset right away because LiveData hands its latest value to each new observer,
                // and a lingering true would switch pages again after recreation.
                sharedViewModel.setShouldNavigateToDevices(false)
            }
        })

        // Closes at most one drawer per request, the start drawer taking precedence when both are
        // open.
        sharedViewModel.observeDrawersStatus().observe(this, Observer { shouldCloseDrawers ->
            if (shouldCloseDrawers) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START)
                } else if (drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawer(GravityCompat.END)
                }
            }
        })

        sharedViewModel.observeNavigationFabsClicks().observe(this, Observer {
            // A null click maps to 0, which matches no branch and is ignored.
            val fabId = it ?: 0
            when {
                (fabId == R.id.fabNavigationDrawer) -> closeNavigationDrawer()
                (fabId == R.id.fabNotificationsDrawer) -> closeNotificationsDrawer()
                (fabId == R.id.fabMapType) -> {
                    val mapTypeDialog = MapTypeFragment.newInstance()
                    mapTypeDialog.show(supportFragmentManager, "map_type_dialog_fragment")
                }
            }
        })
    }

    private fun setupNavigation() {
        // Despite its name, the method toggles the end drawer, so this button opens it when
        // closed.
        fabExitNotifications.setOnClickListener { closeNotificationsDrawer() }
        setBottomBehaviorListener()

        // Every item returns true so the bar always shows it as selected. Events and info swap the
        // sheet content and raise the sheet, while map lowers it.
        bottom_navigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.deviceEventsFragment -> {
                    setFragment(DeviceEventsFragment.newInstance())
                    peekBottomSheet()
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.deviceInfoFragment -> {
                    setFragment(DeviceInfoFragment.newInstance())
                    peekBottomSheet()
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.mapFragment -> {
                    closeBottomSheet()
                    return@setOnNavigationItemSelectedListener true
                }
                else -> return@setOnNavigationItemSelectedListener true
            }
        }
    }

    private fun setBottomBehaviorListener() {
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(view: View, slideOffset: Float) {}
            override fun onStateChanged(bottomSheet: View, state: Int) {
                // Whenever the sheet settles collapsed, by drag or by code, the map item is
                // selected so the bar matches the sheet. That reruns the mapFragment branch above
                // while the sheet is already collapsed.
                if (state == BottomSheetBehavior.STATE_COLLAPSED)
                    bottom_navigation.selectedItemId = R.id.mapFragment
            }
        })
    }

    fun setFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        transaction.replace(R.id.flContainer, fragment)
        // Allows committing after the state is saved instead of throwing, at the cost that this
        // replacement may be missing if the activity is restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Only a collapsed sheet is raised; dragging, settling or already expanded sheets are left
     * alone.
     */
    fun peekBottomSheet() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun closeBottomSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun setDrawersAndNavControls() {
        setupNavigationViewPager()
        setupNotificationsDrawer()
    }

    /**
     * Toggles the end drawer: closes it when open and opens it otherwise, which the fab handler
     * and fabExitNotifications rely on.
     */
    fun closeNotificationsDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.END))
            drawer.closeDrawer(GravityCompat.END)
        else drawer.openDrawer(GravityCompat.END)
    }

    /**
     * Toggles the start drawer the same way for the navigation fab.
     */
    fun closeNavigationDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START)
        else drawer.openDrawer(GravityCompat.START)
    }

    // A recreated activity gets its notifications fragment back from the saved state.
    private fun setupNotificationsDrawer() {
        if (supportFragmentManager.findFragmentById(R.id.flNotificationsContainer) == null)
            supportFragmentManager.beginTransaction().add(
                R.id.flNotificationsContainer,
                NotificationsFragment.newInstance()
            )
                .commitAllowingStateLoss()
    }

    private fun setupNavigationViewPager() {
        val viewPagerAdapter = ViewPagerAdapter(supportFragmentManager)

        // Titles come from the context returned by LanguageHelper.changeLang, so tab labels follow
        // the language it selects. The add order fixes the page indices: navigation 0, groups 1,
        // devices 2.
        val ctx = LanguageHelper.changeLang(this)
        viewPagerAdapter.addFragment(NavigationFragment.newInstance(), ctx.resources.getString(R.string.navigation))
        viewPagerAdapter.addFragment(DevicesGroupsFragment.newInstance(), ctx.resources.getString(R.string.text_groups))
        viewPagerAdapter.addFragment(DevicesFragment.newInstance(), ctx.resources.getString(R.string.devices))

        vpNavigation.adapter = viewPagerAdapter
        vpNavigation.setPageTransformer(false, AccordionTransformer())
        tabLayout.setupWithViewPager(vpNavigation)
    }

    private fun checkFcmTokenStatus() {
        val mFirebaseInstanceId = FirebaseInstanceId.getInstance()
        // Runs asynchronously; a failed task or a null result skips the update entirely.
        mFirebaseInstanceId.instanceId.addOnCompleteListener { task ->
            if (task.isSuccessful && task.result != null) {
                val token = task.result!!.token
                val oldToken = ShPref.getString("fcm_token_key", "")
                // Only a token that differs from the value stored under fcm_token_key is sent, so
                // an unchanged token causes no request.
                if (oldToken != token) {
                    updateToken(token)
                }
            }
        }
    }

    fun updateToken(token: String) {
        FreeRequestCallers.updateTokenServerRequest(token)
    }

    /**
     * Each change first lowers the sheet, then shows the bar for true or hides it for false; a
     * null value throws at the non-null assertion.
     */
    private inner class DeviceSelectedObserver : Observer<Boolean> {
        override fun onChanged(selected: Boolean?) {
            Log.e("mainAct", "device selected")
            closeBottomSheet()
            if (selected!!) {
                bottom_navigation.visibility = View.VISIBLE
                // Setting a new listener replaces the one left by hideBottomNav on this shared
                // animator; otherwise that listener would make the bar INVISIBLE when this
                // slide-in ends.
                bottom_navigation.animate().translationY(0f)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
                            super.onAnimationEnd(animation, false)
                        }
                    })
            } else {
                hideBottomNav()
            }
        }

    }
}
