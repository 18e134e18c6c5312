// Stands in for search-dialog's SearchResultListener: told which item was picked in the dialog.
package ir.mirrajabi.searchdialog.core

import android.app.Dialog

fun interface SearchResultListener<T> {
    fun onSelected(dialog: Dialog, item: T, position: Int)
}
