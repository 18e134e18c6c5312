/*
 * Launch router with no UI of its own. It reads the remember-me flag and the saved API hash from
 * ShPref and opens the main map only when the flag is true and the hash is non-empty; otherwise it
 * opens the login screen.
 */
package android.aldevio.com.gpswoxclientv3.base

import android.content.Intent
import android.aldevio.com.gpswoxclientv3.login.views.LoginActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import net.alexandroid.shpref.ShPref

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val loginIntent = Intent(this, LoginActivity::class.java)

        val userRememberStatus = ShPref.getBoolean("user_remember_me_status",false)
        val userHashKey: String = ShPref.getString("user_hash_key_api", "")

        startActivity(if (userConnected(userRememberStatus = userRememberStatus, userHashKey = userHashKey))
            Intent(this, MainMapActivity::class.java) else
            loginIntent)
        // Finishing removes the splash from the back stack, so Back on the next screen does not
        // return here.
        finish()
    }

    private fun userConnected(userRememberStatus : Boolean, userHashKey : String) : Boolean {
        return userRememberStatus && userHashKey.isNotEmpty()
    }
}
