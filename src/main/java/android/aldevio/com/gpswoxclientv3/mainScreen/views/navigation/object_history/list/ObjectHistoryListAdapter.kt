package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history.list

import android.aldevio.com.gpswoxclientv3.models.history.ItemX
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.hovrcarpool.hovrandroid.base.BaseRecyclerAdapter
import com.alvifen.GPScontrolTAC.R
import com.taltator.flitrack.vts.extra.LocationUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ObjectHistoryListAdapter : BaseRecyclerAdapter<ItemX>() {


    override fun populateItem(itemView: View, item: ItemX, position: Int) {
        val tvNumber = itemView.findViewById<TextView>(R.id.tvNumber)
        // Positions are zero-based, so the first row shows 1.
        tvNumber.text = (position + 1).toString()


        val tvSpeed = itemView.findViewById<AppCompatTextView>(R.id.tvSpeed)
        tvSpeed.text = item.speed.toString() + " km/h"

        val tvDateTime = itemView.findViewById<AppCompatTextView>(R.id.tvDateTime)
        tvDateTime.text = item.time

        val tvLocation = itemView.findViewById<AppCompatTextView>(R.id.tvLocation)
        // Rows are recycled, so clear any address left by the previous item before the lookup
        // finishes.
        tvLocation.text = ""


        try {
            if (item.location.isNullOrBlank() || item.location == "-") {
                // Resolve the address off the main thread, then refresh this row
                GlobalScope.launch {
                    val address = withContext(Dispatchers.Default) {
                        item.getPosition()?.let {
                            LocationUtility.getLocationFromGoogleUsingLatLng(
                                context,
                                it.latitude,
                                it.longitude,
                                ""
                            )
                        }
                    }

                    // The resolved address is cached on the item, so the rebind triggered below
                    // takes the else branch instead of launching another lookup. When no address
                    // is found (or no position is present) there is no rebind, so the row is looked
                    // up again only when it is next bound.
                    item.location = address ?: ""
                    if (item.location.isNotBlank()) withContext(Dispatchers.Main) {
                        // Rebinds by the position captured at bind time; if rows were inserted or
                        // removed meanwhile, a different row gets refreshed.
                        notifyItemChanged(position)
                    }
                }
            } else
                tvLocation.text = item.location
        } catch (e: Exception) {
            tvLocation.text = "-"
        }

        val tvStatus = itemView.findViewById<TextView>(R.id.tvEventStatus)
        tvStatus.text = getNameBasedOnStatus(item.status)

        val groupStart = itemView.findViewById<Group>(R.id.groupStart)
        // Hide all three markers first so a recycled row never keeps a marker from another status.
        groupStart.visibility = View.INVISIBLE

        val groupEnd = itemView.findViewById<Group>(R.id.groupEnd)
        groupEnd.visibility = View.INVISIBLE

        val lineContinue = itemView.findViewById<View>(R.id.lineContinue)
        lineContinue.visibility = View.INVISIBLE

        when (item.status) {
            STATUS_START -> groupStart.visibility = View.VISIBLE
            STATUS_END -> groupEnd.visibility = View.VISIBLE
            else -> lineContinue.visibility = View.VISIBLE
        }

        val colorId = getColorBasedOnStatus(item.status)
        val colorStatus = ContextCompat.getColor(context, colorId)
        tvStatus.background.setTint(colorStatus)
        lineContinue.setBackgroundColor(colorStatus)

        // Hide the status badge when this row repeats the previous row's status, so a run of the
        // same status shows one badge; start and end rows never show it.
        if ((position > 0 && item.status == getItemAtPosition(position - 1).status)
            || (item.status == STATUS_START || item.status == STATUS_END)
        ) {
            tvStatus.visibility = View.INVISIBLE
        } else
            tvStatus.visibility = View.VISIBLE

    }

    @ColorRes
    private fun getColorBasedOnStatus(eventStatus: Int): Int {
        // Start, end and event rows fall back to the accent colour.
        return when (eventStatus) {
            STATUS_DRIVE -> R.color.material_green500
            STATUS_STOP -> R.color.material_red500
            else -> R.color.colorAccent
        }
    }

    private fun getNameBasedOnStatus(eventStatus: Int): String {
        // Start and end get no letter because their badge is always hidden.
        return when (eventStatus) {
            STATUS_DRIVE -> "D"
            STATUS_STOP -> "P"
            STATUS_EVENT -> "E"
            else -> ""
        }
    }

    companion object {
        const val STATUS_DRIVE = 1
        const val STATUS_STOP = 2
        const val STATUS_START = 3
        const val STATUS_END = 4
        const val STATUS_EVENT = 5
    }

    override fun getContentLayoutResId(): Int {
        return R.layout.item_object_history
    }
}
