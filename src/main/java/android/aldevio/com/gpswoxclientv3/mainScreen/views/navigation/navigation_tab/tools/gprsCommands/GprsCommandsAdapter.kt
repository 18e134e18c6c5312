/*
 * Binds each device command row and turns a press-and-hold on its button into a timed confirmation
 * before the command is sent. populateItem sets the title, the icon and colours chosen from the
 * command type, and a touch listener on the button. Pressing starts a 1500 ms countdown that fills
 * the progress bar, and releasing or cancelling stops it. Only a countdown that runs out calls
 * fireCommandEvent with the row's item. The last started timer is kept in one field shared by
 * every row.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

import android.content.res.ColorStateList
import android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse
import android.os.CountDownTimer
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hovrcarpool.hovrandroid.base.BaseRecyclerAdapter
import com.alvifen.GPScontrolTAC.R

/**
 * fireCommandEvent is called only from the timer's onFinish, after a full uninterrupted hold.
 */
class GprsCommandsAdapter(val fireCommandEvent: (DeviceCommandsResponse) -> Unit) : BaseRecyclerAdapter<DeviceCommandsResponse>() {

    companion object {
        /**
         * Used both as the countdown length in milliseconds and as the progress bar's max, so
         * elapsed milliseconds map one-to-one onto bar progress.
         */
        const val TOTAL_TIME = 1500L
    }

    /**
     * This one field is shared by all rows, and each startCommand overwrites it. resetCommand can
     * only cancel the timer stored here.
     */
    private var countdownTimer: CountDownTimer? = null

    override fun populateItem(itemView: View, item: DeviceCommandsResponse, position: Int) {
        itemView.findViewById<TextView>(R.id.tvCommandName).text = item.title
        itemView.findViewById<FloatingActionButton>(R.id.fabFireCommand).setImageResource(getImageByType(item.type))
        itemView.findViewById<FloatingActionButton>(R.id.fabFireCommand).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(itemView.context, getColorByType(item.type)))

        itemView.findViewById<ProgressBar>(R.id.pbFireCommand).max = TOTAL_TIME.toInt()

        DrawableCompat.setTint(
            itemView.findViewById<ProgressBar>(R.id.pbFireCommand).progressDrawable,
            ContextCompat.getColor(itemView.context, getProgressColorByType(item.type))
        )

        // Holding the button runs the countdown; releasing it early cancels the command
        itemView.findViewById<FloatingActionButton>(R.id.fabFireCommand).setOnTouchListener { view, motionEvent ->
            when (motionEvent.actionMasked) {
                // A gesture stolen by a scrolling parent ends in ACTION_CANCEL, which stops the
                // countdown as a release does.
                MotionEvent.ACTION_DOWN -> startCommand(itemView, item)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> resetCommand(itemView)
            }
            // Returning true consumes every touch event, including moves, so the button gets no
            // normal click handling.
            true
        }
    }

    /**
     * Only "engineStop" and "engineResume" get their own icons. Every other type, and any unknown
     * string, gets the arrow.
     */
    private fun getImageByType(type: String): Int {
        return when (type) {
            "engineStop" -> R.drawable.ic_baseline_lock_24
            "engineResume" -> R.drawable.ic_baseline_lock_open_24
            else -> R.drawable.ic_baseline_arrow_forward_24
        }
    }

    private fun getColorByType(type: String): Int {
        return when (type) {
            "engineStop" -> R.color.material_red900
            "engineResume" -> R.color.material_green900
            else -> R.color.material_orange600
        }
    }

    /**
     * The bar uses a different shade from the button. For the two engine types it is lighter (600
     * against 900), and for other types it is darker (orange900 against orange600).
     */
    private fun getProgressColorByType(type: String): Int {
        return when (type) {
            "engineStop" -> R.color.material_red600
            "engineResume" -> R.color.material_green600
            else -> R.color.material_orange900
        }
    }

    /**
     * With a null view only the stored timer is cancelled. Zeroing progress means the next hold
     * starts from an empty bar.
     */
    internal fun resetCommand(view: View?) {
        countdownTimer?.cancel()
        view?.findViewById<ProgressBar>(R.id.pbFireCommand)?.visibility = View.INVISIBLE
        view?.findViewById<ProgressBar>(R.id.pbFireCommand)?.progress = 0
    }

    private fun startCommand(view: View?, item: DeviceCommandsResponse) {
        val progressBar = view?.findViewById<ProgressBar>(R.id.pbFireCommand)
        if (progressBar != null) {
            progressBar.visibility = View.VISIBLE

            val totalTime = TOTAL_TIME
            // Asks for a tick every millisecond, so the bar fills smoothly. Ticks still arrive
            // only as fast as the main thread delivers them.
            val countdownInterval = 1L

            val sendCommand = object : CountDownTimer(totalTime, countdownInterval) {
                override fun onTick(millisUntilFinished: Long) {
                    // Elapsed time in ms: with 400 ms left, progress is 1500 − 400 = 1100 of a max
                    // of 1500.
                    val progress = (totalTime - millisUntilFinished)
                    progressBar.progress = progress.toInt()
                    Log.d("Progress", progress.toString())
                }

                override fun onFinish() {
                    // The command fires before the reset, and the reset then hides the bar and
                    // clears it.
                    fireCommandEvent.invoke(item)
                    resetCommand(view)
                }
            }.start()

            this.countdownTimer = sendCommand
        }
    }

    override fun getContentLayoutResId(): Int {
        return R.layout.item_gprs_command
    }
}
