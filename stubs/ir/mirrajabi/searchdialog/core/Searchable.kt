// Stands in for search-dialog's Searchable: an item the search dialog lists and filters by title.
package ir.mirrajabi.searchdialog.core

interface Searchable {
    fun getTitle(): String
}
