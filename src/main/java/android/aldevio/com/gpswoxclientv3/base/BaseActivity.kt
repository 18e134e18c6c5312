/*
 * Common base for activities that installs a language-adjusted base context and owns one loading
 * dialog per activity. showLoading and hideLoading check the dialog's state, so a repeated call
 * does nothing. handleSimpleResult maps a Result onto them: Loading shows the dialog, Success
 * hides it and passes the data on, and Failure hides it and shows a toast.
 */
package android.aldevio.com.gpswoxclientv3.base

import android.content.Context
import android.aldevio.com.gpswoxclientv3.utils.helpers.LanguageHelper
import android.aldevio.com.gpswoxclientv3.widget.LoadingDialog
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.hovrcarpool.hovrandroid.util.Result

open class BaseActivity : AppCompatActivity() {

    //region vars
    private var mLoadingDialog: LoadingDialog? = null
    //endregion

    //region ==============================================life cycle:
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Until this runs the dialog is null, so earlier showLoading and hideLoading calls do
        // nothing.
        mLoadingDialog = LoadingDialog(this)
    }
    //endregion

    //region ==============================================override:
    override fun attachBaseContext(context: Context) {
        // Runs before onCreate, so the context returned by LanguageHelper.changeLang is the base
        // for every resource this activity loads.
        super.attachBaseContext(LanguageHelper.changeLang(context))
    }
    //endregion

    //region ==============================================logic:
    fun makeToast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog!!.isShowing) {
            mLoadingDialog?.show()
        }
    }

    fun hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            mLoadingDialog?.dismiss()
        }
    }

    fun <T> handleSimpleResult(result: Result<T>, callback: (T) -> Unit) {
        when (result) {
            is Result.Success -> {
                hideLoading()
                callback.invoke(result.data)
            }

            is Result.Failure -> {
                hideLoading()
                // A null localized message becomes an empty toast.
                makeToast(result.message.localizedMessage ?: "")
            }

            is Result.Loading -> {
                showLoading()
            }
        }
    }
    //endregion
}
