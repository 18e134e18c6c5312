/*
 * Lists navigation menu buttons in a RecyclerView, each with a title and an icon picked from its
 * numeric buttonActionType. The same number is the row's identity for diffing and the value passed
 * to the click listener, so the host screen reacts to an action type rather than to a list
 * position. After a new list is submitted, a row is rebound only when its title changes.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.aldevio.com.gpswoxclientv3.models.NavigationButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alvifen.GPScontrolTAC.R

/**
 * listener receives the buttonActionType of the tapped row, not its adapter position.
 */
class NavButtonsAdapter(
private val listener: (Int) -> Unit) : ListAdapter<NavigationButton, NavButtonsAdapter.ViewHolder>(DIFF_CALLBACK) {
    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<NavigationButton>() {
            override fun areItemsTheSame(
                oldItem: NavigationButton,
                newItem: NavigationButton
            ): Boolean {
                // Rows are matched by action type, so reordering the buttons moves existing rows
                // instead of rebinding them.
                return oldItem.buttonActionType == newItem.buttonActionType
            }

            override fun areContentsTheSame(
                oldItem: NavigationButton,
                newItem: NavigationButton
            ): Boolean {
                // Only the title is compared, so changes to other fields of a button with the same
                // title and action type do not cause a rebind.
                return oldItem.buttonTitle == newItem.buttonTitle
            }
        }
    }
   override  fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_navigation_button, parent, false)
        )
    }

   override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position), listener)
    }
    inner class ViewHolder(view : View) : RecyclerView.ViewHolder(view) {
        /**
         * Runs on every bind, so the views are looked up and the click listener is replaced each
         * time. An action type outside 1 to 10 sets no image, and the ImageView keeps whatever
         * icon it showed before.
         */
        fun bindData(navButton: NavigationButton, listener: (Int) -> Unit) {

            val tvName = itemView.findViewById<TextView>(R.id.tvMenuItemTitle)
            val ivIcon = itemView.findViewById<ImageView>(R.id.ivMenuIcon)

            tvName.text = navButton.buttonTitle

            // Icon chosen by the button's action type
            when(navButton.buttonActionType){
                1 -> {
                    ivIcon.setImageResource(R.drawable.ic_new_object)
                }
                2 -> {
                    ivIcon.setImageResource(R.drawable.ic_history)
                }
                3 -> {
                    ivIcon.setImageResource(R.drawable.ic_tools)
                }
                4 -> {
                    ivIcon.setImageResource(R.drawable.ic_dashboard)
                }
                5 -> {
                    ivIcon.setImageResource(R.drawable.icon_whatsapp)
                }
                6 -> {
                    ivIcon.setImageResource(R.drawable.ic_sign_out)
                }
                7 -> {
                    ivIcon.setImageResource(R.drawable.ic_add_alert)
                }
                8 -> {
                    ivIcon.setImageResource(R.drawable.icon_change_password)
                }
                9 -> {
                    ivIcon.setImageResource(R.drawable.ic_fuel_station)
                }
                10 -> {
                    ivIcon.setImageResource(R.drawable.ic_baseline_power_settings_new_24)
                }
            }

            this.itemView.setOnClickListener {
                listener.invoke(navButton.buttonActionType)
            }
        }
    }
}
