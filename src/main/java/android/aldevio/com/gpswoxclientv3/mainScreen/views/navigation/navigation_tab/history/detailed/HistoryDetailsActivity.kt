/*
 * Opens a detail screen for one device's history from a JSON "data" intent extra, and closes at
 * once if the extra is missing or parses to null. A valid payload goes to the activity-scoped
 * HistoryDetailsViewModel, which starts the history and message requests. Only after that are the
 * error observer and the bottom navigation set up. Every error message from the ViewModel is
 * logged and shown as a toast.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.alvifen.GPScontrolTAC.R

class HistoryDetailsActivity : AppCompatActivity() {


    /**
     * Lazy, so the ViewModel is built on first use. It is scoped to this activity, so it is kept
     * across configuration changes.
     */
    private val sharedViewModel by lazy {
        ViewModelProviders.of(this).get(HistoryDetailsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_details)

        val extras: Bundle? = intent.extras
        checkArguments(extras)
    }

    private fun checkArguments(extras: Bundle?) {
        // A missing bundle and a missing "data" key both become "", and any other value is turned
        // into a string. For example, extras without "data" give "", which shows the toast and
        // finishes.
        val result =
            if (extras == null) "" else if (extras.get("data") == null) "" else extras.get("data")
                .toString()
        if (result != "") {
            val data = Gson().fromJson(
                result,
                HistorySelectActivity.DeviceHistoryData::class.java
            )
            // Only a non-null parse result continues; a null result is handled the same way as a
            // missing extra.
            if (data != null) {
                // The data must reach the ViewModel before it fetches anything, because both fetch
                // calls read what setInfoData stored.
                prepareDeviceDataCall(data)
                setObservers()
                setNavigation()
            } else {
                Toast.makeText(
                    this@HistoryDetailsActivity,
                    "data null",
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        } else {
            Toast.makeText(
                this@HistoryDetailsActivity,
                "data null",
                Toast.LENGTH_SHORT
            ).show()
            finish()
        }

    }

    private fun setNavigation() {
        // The bottom bar switches between destinations of the nav host inside
        // historyNavigationFragmentContainer.
        val navController = findNavController(R.id.historyNavigationFragmentContainer)
        findViewById<BottomNavigationView>(R.id.navBottomHistory).setupWithNavController(
            navController
        )
        findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener {
            finish()
        }
    }

    private fun prepareDeviceDataCall(data: HistorySelectActivity.DeviceHistoryData) {
        sharedViewModel.setInfoData(data)
        sharedViewModel.getHistoryData()
        sharedViewModel.fetchDeviceMessages()
    }

    private fun setObservers() {
        // Any message is toasted, but only "NULL" closes the screen.
        sharedViewModel.observeGlobalErrorMessage().observe(this, Observer<String> {
            Log.e("HISTORY_ERROR", it)
            Toast.makeText(this@HistoryDetailsActivity, it, Toast.LENGTH_SHORT).show()
            // "NULL" marks an empty history result
            if (it == "NULL") {
                finish()

            }

        })
    }
}
