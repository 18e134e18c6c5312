/*
 * Runs the login screen: it settles on a server base URL, checks that the device is online,
 * validates the email and password fields and asks LoginViewModel to connect. The server URL is
 * either fixed for the "branded" flavor or picked from a spinner. The view model's login LiveData
 * drives what happens next: a good response stores the API hash and permissions in ShPref and
 * opens MainMapActivity, while a -99 response gets one retry. Every connect goes through
 * getWithRightPrefix first, which normalises the URL, saves it as "base_app_url" and rebuilds
 * Retrofit. The screen also loops a road and car animation and offers language and custom-server
 * dialogs.
 */
package android.aldevio.com.gpswoxclientv3.login.views

import android.annotation.SuppressLint
import android.content.Intent
import android.aldevio.com.gpswoxclientv3.base.BaseActivity
import android.aldevio.com.gpswoxclientv3.base.MainApplication
import android.aldevio.com.gpswoxclientv3.login.viewModels.LoginViewModel
import android.aldevio.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.aldevio.com.gpswoxclientv3.models.AppLanguage
import android.aldevio.com.gpswoxclientv3.models.login.LoginResponse
import android.aldevio.com.gpswoxclientv3.models.login.Permissions
import android.aldevio.com.gpswoxclientv3.utils.adapters.LanguageSelectAdapter
import android.aldevio.com.gpswoxclientv3.utils.custom_props.BottomSheetListView
import android.aldevio.com.gpswoxclientv3.utils.custom_props.SameSelectionSpinner
import android.aldevio.com.gpswoxclientv3.utils.helpers.DialogsHelper
import android.aldevio.com.gpswoxclientv3.utils.helpers.IntentHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.simplepass.loadingbutton.customViews.CircularProgressButton
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.alvifen.GPScontrolTAC.R
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import kotlinx.android.synthetic.main.activity_login_with_road.*
import net.alexandroid.shpref.ShPref
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity() {

    /**
     * The spinner shows displayedServersList, and the first entry of actualServerList is the
     * starting selectedServer.
     */
    lateinit var displayedServersList: List<String>
    lateinit var actualServerList: List<String>
    lateinit var appLanguagesList: List<AppLanguage>

    val mViewModel: LoginViewModel by lazy { ViewModelProviders.of(this).get(LoginViewModel::class.java) }

    /**
     * Set only when a login response carries a non-empty hash, just before it is written to
     * ShPref.
     */
    var apiHash: String? = null
    /**
     * This can hold a raw address or an already normalised URL; getWithRightPrefix is run on it
     * again before each connect and leaves a normalised URL unchanged.
     */
    lateinit var selectedServer: String
    /**
     * Both onCreate branches assign this before anything calls getWithRightPrefix, which can read
     * it.
     */
    lateinit var urlPrefix: String

    private var roadHeight = 0

    private lateinit var btnSignIn : CircularProgressButton
    private lateinit var appFlavor: String

    private lateinit var mActivity: LoginActivity

    /**
     * Counts retries after a -99 response; nothing in this class resets it, so each activity
     * instance retries at most once.
     */
    var connectionAttempts = 0

    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

              setContentView(R.layout.activity_login_with_road)

        mActivity = this

        // Clears any stored API hash when the login screen opens; navigateToMainScreen writes it
        // again on success.
        ShPref.put("user_hash_key_api", "")

        NetworkingManager()

        appFlavor = mViewModel.getAppFlavor()

        // httpsEnabled sits in the companion object, so it is shared by all instances, and it is
        // true when the resource is "on" or "1".
        httpsEnabled = (getString(R.string.https_on) == "on") || (getString(R.string.https_on) == "1")

        appLanguagesList = mViewModel.getSimpleCountryList()

        // This must come after httpsEnabled is set, because both branches pass it to
        // getCorrectUrlPrefix. The branded branch also saves the fixed server URL and rebuilds
        // Retrofit at once.
        if (appFlavor == "branded") disableButtonsAndServerSelect() else enableServerSelect()

        // btnSignIn is only assigned here, and hideSignInLoading and onSignInClick depend on it.
        btnSignIn = findViewById(R.id.btnSignIn)

        animateVehicle()

        observeUserLoginResponse()
        setViewObservers()
    }

    private fun animateVehicle() {

        val carTop = findViewById<ImageView>(R.id.ivCarTop)
        val carBottom = findViewById<ImageView>(R.id.ivCarBottom)
        val roadView = findViewById<View>(R.id.viewRoad)

        // Posting delays the work until after layout, so the heights are measured values rather
        // than the 0 a view reports before layout.
        roadView.post(object : Runnable {
            override fun run() {
                // The travel distance is the road height plus one car height. For example, a 600
                // px road and a 100 px car make both cars move 700 px, the bottom car up and the
                // top car down.
                roadHeight = roadView.height + carTop.height
                slideToTop(carBottom, -roadHeight)
                slideToTop(carTop, roadHeight)
            }
        })
    }

        /**
         * The duration is 5000 to 9999 ms. When the animation ends, the method calls itself with
         * the same distance, so each view loops from its start position forever with a new random
         * duration each pass.
         */
        fun slideToTop(view: View, height: Int) {

            val animate = TranslateAnimation(
                0f,  // fromXDelta
                0f,  // toXDelta
                0f, // fromYDelta
                height.toFloat()) // toYDelta
            animate.duration = Random().nextInt(5000).toLong() + 5000
            view.startAnimation(animate)
            animate.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    slideToTop(view, height)
                }
            })
        }

    public override fun onStart() {
        super.onStart()

        val serverSelect = findViewById<SameSelectionSpinner>(R.id.serverSelectSpinner)
        // The listener is attached again on every onStart.
        serverSelect.onItemSelectedListener = ServerSelectListener(this)

    }

    /**
     * Saves the language only while no base URL is stored; the empty-string default counts as not
     * stored.
     */
    fun setIfServerNotSelected(language: String) {
        if(ShPref.getString("base_app_url","") == "" ) {
            ShPref.put("language_key_pref", language)
        }
    }

    fun onLanguageClick(view: View) {
        openLanguageSelectBottomDialog()
    }
    fun onManualClick(view: View) {
        IntentHelper().testLink(this, getString(R.string.manual_link))
    }

    /**
     * The demo login skips the internet check and field validation. It sets the email and password
     * on the view model because the -99 retry path reads them back from there.
     */
    fun onDemoClick(view: View){

        selectedServer = getWithRightPrefix("https://demo.tracker.example/")
        mViewModel.setUserEmail("demo@tracker.example")
        mViewModel.setUserPassword("<DEMO_PASSWORD>")
        mViewModel.connectUser("demo@tracker.example", "<DEMO_PASSWORD>")
    }


    fun onSupportClick(view: View){
        try {
            val mintent = Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/chat"))
            startActivity(mintent)

        } catch (e: Exception) {
            Toast.makeText(
                this,
                "Please make you have the latest version of WhatsApp installed from the Google Play Store ",
                Toast.LENGTH_LONG
            ).show()

        }

    }

    @SuppressLint("StaticFieldLeak")
    fun onSignInClick(view: View) {

        // The button's progress animation keeps running until hideSignInLoading is called, which
        // happens on an offline result, a validation failure or any login response.
        btnSignIn.startAnimation()
        CheckInternetConnection().execute()

    }

    /**
     * Returns true only if the email passes isValidEmail and the password is non-empty. Otherwise
     * it shows a toast for the first check that failed.
     */
    private fun fieldsValidationStatus(): Boolean {

        if (etUsername.text.isValidEmail()) {
           if (etPassword.text.isNotEmpty()) { return true }
           else notifyUserAboutIssue(getString(R.string.invalid_password))
        } else notifyUserAboutIssue(getString(R.string.invalidEmail))

        return false
    }

    private fun setViewObservers() {

        mViewModel.userEmail.observe(this, UserEmailObserver(this))
        mViewModel.userPassword.observe(this, UserPasswordObserver(this))

    }

    private fun observeUserLoginResponse() {
        // The branches are tested in order. For example, status 1 with an empty hash is relabelled
        // -401 and shows "Error while getting API KEY". Any status other than 1 or -99 shows the
        // server's message. The first -99 renormalises the URL and reconnects, and a second -99
        // shows the internet failure message.
        mViewModel.getUserInfo().observe(this, Observer<LoginResponse> { response ->

            hideSignInLoading()

            when {
                response.status == 1 -> {
                    response.user_api_hash.toString()
                   // The `also` block runs after loginUserToMainContent returns, so permissions
                   // are written after finish and startActivity have been called.
                   if(response.user_api_hash != "") loginUserToMainContent(response.user_api_hash).also { savePermissions(response.permissions) }
                           else     notifyUserAboutConnectionProblem(
                               response.apply { status = -401 })
                } response.status != -99 -> { Toast.makeText(mActivity, response.message.toString(), Toast.LENGTH_LONG).show() }
                connectionAttempts == 0 -> {
                    selectedServer = getWithRightPrefix(mActivity.selectedServer)
                    // The `!!` requires both values to have been set on the view model, which
                    // onDemoClick and the sign-in path do before connectUser.
                    mViewModel.connectUser(mViewModel.userEmail.value!!, mViewModel.userPassword.value!!)
                    connectionAttempts += 1
                }
                else -> notifyUserAboutConnectionProblem(response) }
        })

    }

    /**
     * A null Permissions object makes Gson write the string "null" for both keys.
     */
    fun savePermissions(permissions: Permissions?) {
        ShPref.put("key_checklist_template", Gson().toJson(permissions?.checklistTemplate))
        ShPref.put("key_checklist_qr_code", Gson().toJson(permissions?.checklistQrCode))
    }

    fun loginUserToMainContent(user_api_hash: String) {
        apiHash = user_api_hash
        navigateToMainScreen()
    }

    private fun navigateToMainScreen() {

        // Saves the hash and the remember-me checkbox state before this activity finishes and the
        // map screen starts.
        ShPref.put("user_hash_key_api", apiHash)
        ShPref.put("user_remember_me_status", cbRememberMe.isChecked)

        finish()
        startActivity<MainMapActivity>()
    }

    /**
     * Every URL normalisation ends here, so the stored base URL and the Retrofit rebuild always
     * happen together.
     */
    private fun saveAndRecreateServer(selectedServerFinal: String) {

        ShPref.put("base_app_url", selectedServerFinal)
        NetworkingManager.createRetrofit()

    }

    fun notifyUserAboutConnectionProblem(loginResponse: LoginResponse?){

        // A null response and status -99 both report a connection failure, -401 reports the API
        // key error, and any other status shows a generic message.
        val userReaderString = when {
            loginResponse == null -> "Connection Failure"
            loginResponse.status == -99 -> "Connection Failure, check your internet connection"
            loginResponse.status == -401 -> "Error while getting API KEY"
            else -> "Failure"
        }

        Toast.makeText(this, userReaderString, Toast.LENGTH_SHORT).show()
    }

    private fun notifyUserAboutIssue(problemString: String) {
        Toast.makeText(this, problemString, Toast.LENGTH_LONG).show()
    }

    fun changePrefixToHttp(selectedServer: String): String {
        var selectedServer = selectedServer
        if (selectedServer.contains("https")) {
            selectedServer = selectedServer.replace("https", "http")
        }
        saveAndRecreateServer(selectedServer)
        return selectedServer
    }

    fun getWithRightPrefix(selectedServer: String): String {
        var selectedServer = selectedServer

        if(getString(R.string.server_domain)!="off"){

            selectedServer = "https://"+getString(R.string.server_domain)
        }

        if (!selectedServer.startsWith("http://") && !selectedServer.startsWith("https://")) {

            selectedServer = "$urlPrefix$selectedServer"
        }

        if (!selectedServer.endsWith("/")) {

            selectedServer += "/"
        }

        // This check matches "/api/" anywhere in the URL, so a path that already contains it gets
        // nothing appended.
        if (!selectedServer.contains("/api/")) {

            selectedServer += "api/"
        }

        saveAndRecreateServer(selectedServer)

        return selectedServer
    }

    private fun enableServerSelect() {

        displayedServersList = mViewModel.getDisplayedServerList()
        actualServerList = mViewModel.getActualServerList()
        urlPrefix = NetworkingHelper.getCorrectUrlPrefix(httpsEnabled)

        val serversSpinnerAdapter = ArrayAdapter(
            this,
            R.layout.spinner_item,
            displayedServersList
        )

        serverSelectSpinner.adapter = serversSpinnerAdapter

        // The server list must not be empty, or this index throws.
        selectedServer = actualServerList[0]

    }

    private fun disableButtonsAndServerSelect(){
        urlPrefix = NetworkingHelper.getCorrectUrlPrefix(httpsEnabled)
        // Branded builds always log in to the address from R.string.ip, after normalising it.
        selectedServer = getWithRightPrefix(getString(R.string.ip))
        tvDemoButton.visibility = View.GONE
        tvManual.visibility = View.GONE
        tvDemoButton.visibility = View.GONE

        llServerSelectContainer.visibility = View.GONE
        textView_powered_by.visibility = View.GONE
        textView_aldevio.visibility = View.GONE
    }

    private fun openLanguageSelectBottomDialog() {

       val dialog = BottomSheetDialog(this)

        val theView: View = layoutInflater.inflate(R.layout.dialog_languages_select, null)

        val adapter = LanguageSelectAdapter(layoutInflater, appLanguagesList)

        val listView = theView.findViewById<BottomSheetListView>(R.id.lvLanguage)
        listView.adapter = adapter

        dialog.setContentView(theView)

        val languageList = theView.findViewById<BottomSheetListView>(R.id.lvLanguage)
        // The item click listener gets the dialog so that updateLocale can dismiss it.
        languageList.onItemClickListener = LanguageItemClickListener(this, dialog)

        dialog.show()

    }

    fun updateLocale(position: Int, dialog: BottomSheetDialog) {

        mInstance.onLanguageChanged(appLanguagesList[position])
        // The dismiss listener is attached before dismiss so that it runs on this dismissal.
        dialog.setOnDismissListener(LocaleDismissListener(this))
        dialog.dismiss()
    }

   fun showCustomServerDialog() {

        // The input box is prefilled with the current selectedServer, and
        // CustomServerInputListener handles the entered value.
        DialogsHelper.showInputDialog(this,
            getString(R.string.custom), getString(R.string.inputCustom),
            getString(R.string.continuestr), getString(R.string.cancel), selectedServer,  CustomServerInputListener(this))

    }

    private fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.location_permission))
        builder.setMessage(getString(R.string.location_permission_explanation))
        builder.setPositiveButton(getString(R.string.action_settings)) { dialog, which ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, which -> dialog.cancel() }
        builder.show()
    }

    // navigating user to app settings
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // The result code for this request is 101.
        startActivityForResult(intent, 101)
    }

    fun hideSignInLoading(){

        // The background is restored inside the revert callback, so it is set only after the
        // button's morph back completes.
        btnSignIn.revertAnimation {

            btnSignIn.background = ContextCompat.getDrawable(
                mActivity,
                R.drawable.circular_border_shape
            )
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class CheckInternetConnection : AsyncTask<String?, Void?, Boolean>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: String?): Boolean {
            return try {
                val urlc = URL("http://www.google.com").openConnection() as HttpURLConnection
                urlc.connectTimeout = 60000
                urlc.connect()
                if (urlc.responseCode == 200) {
                    true
                } else false
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                false
            }
        }

        /**
         * This runs on the main thread. When online, the URL is normalised and saved before the
         * fields are validated, so it happens even if validation then fails.
         */
        override fun onPostExecute(success:Boolean) {
            super.onPostExecute(success)

            if (success==false) {

                hideSignInLoading()

                val txt = "Please make sure you are connected to the internet."

                Toast.makeText(applicationContext, txt,
                    Toast.LENGTH_LONG).show()



            } else {

                selectedServer = getWithRightPrefix(selectedServer)

                if (fieldsValidationStatus()) {

                    val user = etUsername.text.toString()
                    val pass = etPassword.text.toString()

                    mViewModel.setUserEmail(user)
                    mViewModel.setUserPassword(pass)

                    mViewModel.connectUser(user, pass)

                }else{
                    hideSignInLoading()

                }


            }

        }
    }

    companion object {

        val TAG = LoginActivity::class.java.simpleName
        /**
         * updateLocale reports language changes through this instance.
         */
        val mInstance = MainApplication().mMainApplicationInstance()
        var httpsEnabled = false

    }

}
