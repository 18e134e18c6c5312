// Stands in for search-dialog's SimpleSearchDialogCompat: a list dialog with a search field that
// filters the items by title and reports the tapped item to the listener.
package ir.mirrajabi.searchdialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import ir.mirrajabi.searchdialog.core.SearchResultListener
import ir.mirrajabi.searchdialog.core.Searchable

class SimpleSearchDialogCompat<T : Searchable>(
    context: Context,
    private val title: String,
    private val searchHint: String,
    private val searchIcon: Drawable?,
    private val items: List<T>,
    private val listener: SearchResultListener<T>
) : Dialog(context) {
    private var shown: List<T> = items

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(title)
        val adapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items.mapTo(ArrayList()) { it.getTitle() })
        val search = EditText(context).apply {
            hint = searchHint
            setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null)
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    shown = items.filter { it.getTitle().contains(s.toString(), ignoreCase = true) }
                    adapter.clear()
                    adapter.addAll(shown.map { it.getTitle() })
                }
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })
        }
        val list = ListView(context).apply {
            this.adapter = adapter
            setOnItemClickListener { _, _, position, _ -> listener.onSelected(this@SimpleSearchDialogCompat, shown[position], position) }
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(search)
            addView(list)
        })
    }
}
