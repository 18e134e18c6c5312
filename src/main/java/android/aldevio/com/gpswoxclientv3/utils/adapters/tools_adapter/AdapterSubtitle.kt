/*
 * Carries the text shown by a subtitle row in the tools list.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters.tools_adapter

class AdapterSubtitle(val subtitle: String)
