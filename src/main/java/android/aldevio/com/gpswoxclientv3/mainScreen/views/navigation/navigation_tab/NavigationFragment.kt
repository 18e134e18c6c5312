/*
 * Shows a vertical list of menu buttons and routes each tapped button id to a screen, a dialog or
 * a sign-out. onCreateView inflates the layout, attaches a NavButtonsAdapter that calls back into
 * this fragment, and shows the stored email. onActivityCreated then fetches the activity-scoped
 * shared view model and starts observing, so the adapter must already exist when observers run.
 * Device-related buttons first open ObjectListActivity for a result, and onActivityResult forwards
 * the chosen device to the history, dashboard or commands screen. Password changes go through the
 * shared view model, whose result stream drives the loading state, errors and a success dialog
 * that signs the user out.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab

import android.app.Activity
import android.content.Intent
import android.aldevio.com.gpswoxclientv3.base.BaseFragment
import android.aldevio.com.gpswoxclientv3.login.views.LoginActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.alerts.AlertsActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.objctlist.ObjectListActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.map.FuelCostDialogFragment
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.GprsCommandsActivityV2
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.ToolsActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.viewmodels.NavigationViewModel
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history.HistoryActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.aldevio.com.gpswoxclientv3.utils.Constant
import android.aldevio.com.gpswoxclientv3.utils.adapters.NavButtonsAdapter
import android.aldevio.com.gpswoxclientv3.utils.networking.FreeRequestCallers
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.iid.FirebaseInstanceId
import com.hovrcarpool.hovrandroid.util.Result
import com.alvifen.GPScontrolTAC.R

import net.alexandroid.shpref.ShPref

import org.jetbrains.anko.internals.AnkoInternals

import java.io.IOException

/**
 * The fragment is itself the (Int) -> Unit click callback handed to NavButtonsAdapter, so invoke
 * receives the id of each tapped menu button.
 */
class NavigationFragment : BaseFragment(), ((Int) -> Unit) {

    /**
     * Created in prepareRc during onCreateView; setObservers pushes the menu list into it, so it
     * must be initialised before onActivityCreated runs.
     */
    lateinit var adapter: NavButtonsAdapter

    /**
     * Kept so the success branch of the change-password result can dismiss the dialog opened
     * earlier; it stays null until the first open.
     */
    private var dialogChangePassword: AppCompatDialog? = null

    private var dialogFuelCost: AppCompatDialog? = null

    private lateinit var rootView: View

    /**
     * Scoped to the hosting activity, so every fragment of that activity shares this instance and
     * its change-password result.
     */
    private lateinit var mSharedViewModel: MainFragmentsSharedViewModel

    /**
     * Scoped to this fragment and created on first access, which happens in setObservers.
     */
    private val viewModel: NavigationViewModel by lazy {
        ViewModelProviders.of(this)[NavigationViewModel::class.java]
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // We want to proceed only if the device was selected
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // The request code that invoke passed when opening the picker decides which screen
        // receives the device; any other code falls through and nothing opens.
        val device = Constant.getDevice(data)

        // Request codes: 1000 history, 2000 dashboard, 3000 commands
        when (requestCode) {
            ObjectListActivity.RQ_HISTORY -> {
                startActivity(HistoryActivity.getInstanceForHistory(requireContext(), device))
            }
            ObjectListActivity.RQ_DASHBOARD -> {
                startActivity(HistoryActivity.getInstanceForDashboard(requireContext(), device))
            }

            ObjectListActivity.RQ_OBJECT_SELECT -> {
                startActivity(GprsCommandsActivityV2.getInstance(requireContext(), device))
            }
        }
    }

    /**
     * Ids with no branch, such as 1 or 12, do nothing. Ids 2, 3 and 4 open the same object picker
     * and differ only in request code, which onActivityResult later uses to choose the next
     * screen.
     */
    override fun invoke(buttonId: Int) {
        when (buttonId) {
            2 -> {
                startActivityForResult(
                    ObjectListActivity.getInstanceForResult(requireContext()),
                    ObjectListActivity.RQ_HISTORY
                )
            }
            3 -> {
                startActivityForResult(
                    ObjectListActivity.getInstanceForResult(requireContext()),
                    ObjectListActivity.RQ_OBJECT_SELECT
                )
            }
            4 -> {
                startActivityForResult(
                    ObjectListActivity.getInstanceForResult(requireContext()),
                    ObjectListActivity.RQ_DASHBOARD
                )
            }

            5 -> {
                // The fixed link is opened with ACTION_VIEW; if no installed app can handle it,
                // startActivity throws and the toast is shown instead of crashing.
                try {
                    val uri = Uri.parse("https://wa.link/example")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    requireActivity().startActivity(intent)
                    } catch (e: Exception) {
                    Toast.makeText(
                        requireActivity(),
                        "Please make you have the latest version of WhatsApp installed from the Google Play Store ",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            6 -> {
                askForConfirmation()
            }

            7 -> {
                requireActivity().startActivity(
                    Intent(
                        requireActivity(),
                        AlertsActivity::class.java
                    )
                )
            }

            8 -> {
                openChangePasswordDialog()
            }

            9 -> {
                openFueCostDialog()
            }

            10 -> {
                clearUser()
            }
            11 -> startActivity(Intent(requireContext(), ToolsActivity::class.java))
        }
    }

   /**
    * Does nothing while the fragment is detached; the positive button finishes the hosting
    * activity, the negative one only closes the dialog.
    */
   private fun askForConfirmation() {
        if (context != null) {

            AlertDialog.Builder(requireContext())
                .setMessage("Deseja fechar o aplicativo ?")
                .setPositiveButton("Sim", { _, _ ->

                    // Close the activity
                    requireActivity().finish()
                })
                .setNegativeButton("Não", { _, _ ->
                })
                .create()
                .show()
        }
    }

    /**
     * Local preferences are cleared once the logout token was sent, as that request still needs
     * the session. Firebase deletion runs on a background thread and does not block navigation to
     * login. Finishing the activity stops Back from returning to the signed-in screens.
     */
    private fun clearUser() {
        deleteFirebaseInstance()

        FreeRequestCallers.updateTokenServerRequest("logoutkey") { ShPref.clear() }

        // Navigate to login screen
        startActivity(Intent(requireContext(), LoginActivity::class.java))
        requireActivity().finish()
    }


    private fun openChangePasswordDialog() {
        // A new dialog is built on every open and replaces the stored reference, so only the most
        // recent one is dismissed on success.
        dialogChangePassword = AppCompatDialog(requireContext())
        dialogChangePassword!!.setContentView(R.layout.dialog_change_password)

        val etNewPassword: AppCompatEditText = dialogChangePassword!!.findViewById(R.id.edNewPass)!!
        val etRetypePassword: AppCompatEditText =
            dialogChangePassword!!.findViewById(R.id.edRetypePass)!!
        val btnConfirm: AppCompatButton = dialogChangePassword!!.findViewById(R.id.btnUpdate)!!

        btnConfirm.setOnClickListener { v: View? ->
            val newPassword = etNewPassword.text.toString().trim { it <= ' ' }
            val retypePassword = etRetypePassword.text.toString().trim { it <= ' ' }

            // An empty or whitespace-only field stops here with a toast, before the two values are
            // compared.
            if (newPassword.isEmpty() || retypePassword.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.error_not_all_fields_entered),
                    Toast.LENGTH_SHORT
                ).show()

                return@setOnClickListener
            }

            if (newPassword != retypePassword) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.password_not_match),
                    Toast.LENGTH_SHORT
                ).show()

                return@setOnClickListener
            } else {
                // Only matching, non-empty values reach the shared view model; the outcome arrives
                // later through mChangePasswordResponse, not from this call.
                mSharedViewModel.changePassword(newPassword, retypePassword)
            }
        }

        dialogChangePassword!!.show()
    }

    private fun openFueCostDialog() {

        val fuelCostDialogFragment = FuelCostDialogFragment()
        fuelCostDialogFragment.show(requireActivity().supportFragmentManager, "TAG_FUEL_COST")
    }

    private fun observeChangePasswordResponse(result: Result<Boolean>?) {
        // Every emission first hides the loading indicator, so Loading shows it again while
        // Failure and Success leave it hidden.
        hideLoading()

        when (result) {
            is Result.Failure ->
                makeToast(result.message.message.toString())

            is Result.Loading -> showLoading()

            is Result.Success -> {
                // The input dialog is closed before the confirmation dialog appears, so they never
                // stack.
                dialogChangePassword?.dismiss()
                showChangePasswordSuccessfullyDialog()
            }
            // A null value from the LiveData is ignored.
            null -> {}
        }
    }

    private fun showChangePasswordSuccessfullyDialog() {
        val dialogAlertConfirm = AppCompatDialog(requireContext())
        // Not cancelable, so the user can leave only through the OK button, which signs out.
        dialogAlertConfirm.setCancelable(false)
        dialogAlertConfirm.setContentView(R.layout.dialog_updated_successfully)

        val btnConfirm: Button = dialogAlertConfirm.findViewById(R.id.btnOk)!!
        btnConfirm.setOnClickListener {

            try {
                // Repeats the sign-out of clearUser: both dialogs close, the Firebase id is
                // deleted in the background, preferences are cleared in the token request's
                // callback, and login opens with FLAG_ACTIVITY_CLEAR_TOP before this activity
                // finishes. Any exception is only printed, leaving the user on the current screen.
                dialogChangePassword?.dismiss()
                dialogAlertConfirm.dismiss()
                deleteFirebaseInstance()

                FreeRequestCallers.updateTokenServerRequest("logoutkey") { ShPref.clear() }

                val intent: Intent = AnkoInternals.createIntent(requireActivity(),  LoginActivity::class.java, emptyArray())
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                requireActivity().startActivity(intent)
                requireActivity().finish()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        dialogAlertConfirm.show()
    }

    /**
     * FRAGMENT PART
     *
     *
     */

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // The list and adapter are wired before the view is returned, so the later submitList in
        // setObservers always has an adapter to fill.
        rootView = inflater.inflate(R.layout.navigation_fragment, container, false)
        prepareRc()
        prepareViewInfo()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mSharedViewModel =
            ViewModelProviders.of(requireActivity()).get(MainFragmentsSharedViewModel::class.java)

        setObservers()
    }

    private fun setObservers() {
        // Each new menu list replaces the adapter's content through submitList, which diffs it
        // against the current items.
        viewModel.observeMenuItems().observe(this, Observer { menuItemsList ->
            adapter.submitList(menuItemsList)
        })

        // Bound to the view lifecycle, so results stop being delivered once the fragment's view is
        // destroyed.
        mSharedViewModel.mChangePasswordResponse.observe(
            viewLifecycleOwner,
            Observer { observeChangePasswordResponse(it) })
    }

    private fun prepareViewInfo() {
        val userEmail: TextView = rootView.findViewById(R.id.tvUsername)
        // Falls back to the welcome string when no email is stored, for example after
        // ShPref.clear() during sign-out.
        userEmail.text = ShPref.getString("user_email", getString(R.string.welcome))
    }

    private fun setupAdapter() {
        adapter = NavButtonsAdapter(this)
    }

    private fun prepareRc() {
        setupAdapter()
        // A vertical, non-reversed list; both the layout manager and the adapter are set on the
        // same RecyclerView.
        rootView.findViewById<RecyclerView>(R.id.rcMenuButtons).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rootView.findViewById<RecyclerView>(R.id.rcMenuButtons).adapter = adapter
    }

    companion object {

        fun newInstance(): NavigationFragment {
            return NavigationFragment()
        }
    }

     fun deleteFirebaseInstance() {
        // deleteInstanceId blocks on network I/O, so it runs on its own thread; callers continue
        // at once and an IOException is only printed.
        Thread {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId()
                Log.d("TAG", "Firebase instance deleted")
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }.start()
    }
}
