/*
 * Application entry point that runs once per process before any activity. It publishes itself in
 * the companion's mInstance for static access and initialises ShPref and the ThreeTen time-zone
 * data. On Android 8 and newer it also creates a high-importance notification channel.
 * onLanguageChanged persists a chosen language and writes each locale value only when it is set
 * and differs from the stored one.
 */
package android.aldevio.com.gpswoxclientv3.base

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.aldevio.com.gpswoxclientv3.models.AppLanguage
import android.aldevio.com.gpswoxclientv3.utils.helpers.LanguageHelper
import android.graphics.Color
import android.os.Build

import com.jakewharton.threetenabp.AndroidThreeTen
import com.alvifen.GPScontrolTAC.R

import net.alexandroid.shpref.ShPref

class MainApplication : Application() {

    companion object {
        @JvmField
        var mInstance: MainApplication? = null
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so other code can reach the app through mInstance; getContext throws if it is
        // called before this runs.
        mInstance = this
        ShPref.init(this, Context.MODE_PRIVATE)
        AndroidThreeTen.init(this)
        // NotificationChannel exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerInAppNotificationsChanel()
        }
    }

    // generate notification chanel to be able to show notifications on android 8.0 and newer
    private fun registerInAppNotificationsChanel() {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val chanel = NotificationChannel(
            getString(R.string.default_notification_channel_id),
            getString(R.string.notif_chanel_name),
            NotificationManager.IMPORTANCE_HIGH
        )
        chanel.apply {
            importance = NotificationManager.IMPORTANCE_HIGH
            description = getString(R.string.notif_chanel_description)
            enableLights(true)
            lightColor = Color.BLUE
            setShowBadge(true)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        // Creating a channel whose id already exists only updates its name and description, so
        // doing this on every start adds no duplicates.
        manager.createNotificationChannel(chanel)
    }

    fun mMainApplicationInstance(): MainApplication {
        if (mInstance == null) {
            mInstance = MainApplication()
        }
        return mInstance as MainApplication
    }

    fun getContext(): Context {
        return mInstance!!.applicationContext
    }

    fun onLanguageChanged(appLanguage: AppLanguage) {
        // The raw code is always saved, even when it is empty.
        ShPref.put("language_code_key_pref", appLanguage.languageCode)
        // Empty codes are skipped, and a code equal to the stored one causes no write.
        if (appLanguage.languageCode != "" && appLanguage.languageCode != LanguageHelper.getUserLanguage(this))
            LanguageHelper.storeUserLanguage(this, appLanguage.languageCode)
        if (appLanguage.contryCode != "" && appLanguage.contryCode != LanguageHelper.getUserCountry(this))
            LanguageHelper.storeUserCountry(this, appLanguage.contryCode)
        LanguageHelper.saveUserSelectedLanguage(appLanguage.languageFullName)
    }
}
