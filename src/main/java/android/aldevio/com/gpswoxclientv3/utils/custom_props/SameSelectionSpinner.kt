/*
 * A spinner that reports a selection to its OnItemSelectedListener even when the chosen position
 * is already selected, since the base spinner notifies only on a change. Both setSelection
 * overloads compare the position before delegating to the base class. A real change still goes
 * through the normal notification, and a repeat is reported directly from the overriding call.
 */
package android.aldevio.com.gpswoxclientv3.utils.custom_props

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatSpinner

class SameSelectionSpinner : AppCompatSpinner {

    companion object {
        private val TAG = SameSelectionSpinner::class.java.simpleName
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun setSelection(position: Int, animate: Boolean) {
        // Must be read before super.setSelection, which updates the selected position.
        val sameSelected = position == getSelectedItemPosition()
        super.setSelection(position, animate)
        if (sameSelected) {
            // when the selected position does not change, force to trigger OnItemSelectedListener
            if ( getOnItemSelectedListener() !=  null) {
                getOnItemSelectedListener()!!.onItemSelected(
                    this,
                    getSelectedView(),
                    position,
                    getSelectedItemId()
                )
            } else {
                // With no listener set, a repeated selection is only logged.
                Log.e(TAG, "setSelection: getOnItemSelectedListener() == null")
            }
        }
    }


    override fun setSelection(position: Int) {
        // Same check as the two-argument overload, without the animate flag.
        val sameSelected = position == getSelectedItemPosition()
        super.setSelection(position)
        if (sameSelected) {
            // when the selected position does not change, force to trigger OnItemSelectedListener
            if ( getOnItemSelectedListener() !=  null) {
                getOnItemSelectedListener()!!.onItemSelected(
                    this,
                    getSelectedView(),
                    position,
                    getSelectedItemId()
                )
            } else {
                Log.e(TAG, "setSelection: getOnItemSelectedListener() == null")
            }
        }
    }
}
