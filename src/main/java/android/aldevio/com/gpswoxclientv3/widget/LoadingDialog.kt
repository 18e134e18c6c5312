package android.aldevio.com.gpswoxclientv3.widget

import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatDialog

/** A progress circle that stays up, and cannot be cancelled, while a request runs. */
class LoadingDialog(context: Context?) : AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProgressBar(context))
        // Back presses and outside taps don't close it; whoever shows it must call dismiss().
        setCancelable(false)
    }
}
