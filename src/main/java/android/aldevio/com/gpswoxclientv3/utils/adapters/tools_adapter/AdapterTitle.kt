/*
 * Carries the text shown by a title row in the tools list.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters.tools_adapter

class AdapterTitle(val title: String)
