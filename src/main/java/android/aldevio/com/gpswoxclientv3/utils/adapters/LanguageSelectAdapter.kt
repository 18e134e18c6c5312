/*
 * Shows a list of AppLanguage entries in a BaseAdapter, drawing each one as a radio button with
 * its full name and a flag image. The list itself holds the selection state: the caller passes a
 * new list with isSelected flags to updateSelection, which redraws every row.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.aldevio.com.gpswoxclientv3.models.AppLanguage
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RadioButton
import com.alvifen.GPScontrolTAC.R

class LanguageSelectAdapter(
    private val layoutInflater: LayoutInflater,
    private var languagesList: List<AppLanguage>
) : BaseAdapter() {

    override fun getCount(): Int = languagesList.size

    /**
     * Returns the position itself, not the AppLanguage, so anything reading getItem gets an Int.
     */
    override fun getItem(position: Int): Any = position

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = convertView ?: layoutInflater.inflate(R.layout.item_language, parent, false)

        // A freshly inflated view has no tag, so a ViewHolder is built once and stored on it.
        // Recycled views reuse that holder and skip findViewById.
        val viewHolder = view.tag as? ViewHolder ?: ViewHolder(view)
        view.tag = viewHolder

        val appLanguage = languagesList[position]

        viewHolder.rbLanguage.text = appLanguage.languageFullName
        viewHolder.rbLanguage.isChecked = appLanguage.isSelected
        viewHolder.ivFlag.setImageResource(appLanguage.languageImage)

        return view
    }

    fun updateSelection(newList: List<AppLanguage>) {
        languagesList = newList
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) {
        val rbLanguage: RadioButton = view.findViewById(R.id.rbLanguage)
        val ivFlag: ImageView = view.findViewById(R.id.ivFlag)
    }
}
