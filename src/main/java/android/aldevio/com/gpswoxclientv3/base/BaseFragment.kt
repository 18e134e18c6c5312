/*
 * Base fragment offering a per-fragment loading dialog and short toasts shown through the host
 * activity. The dialog exists only after onActivityCreated, and until then both loading calls do
 * nothing.
 */
package android.aldevio.com.gpswoxclientv3.base

import android.aldevio.com.gpswoxclientv3.widget.LoadingDialog
import android.os.Bundle
import android.widget.Toast

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    //region vars
    private var mLoadingDialog: LoadingDialog? = null
    //endregion

    //region ==============================================life cycle:
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mLoadingDialog = LoadingDialog(activity)
    }
    //endregion

    //region ==============================================logic:
    fun showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.show()
        }
    }

    fun hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.dismiss()
        }
    }

    fun makeToast(message: String) {
        // The host activity is the toast's context; it is null while the fragment is detached.
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show()
    }
    //endregion
}
