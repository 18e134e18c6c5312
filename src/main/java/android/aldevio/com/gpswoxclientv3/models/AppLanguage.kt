/*
 * One entry of a language picker: its codes, display name, drawable resource and whether it is
 * selected.
 */
package android.aldevio.com.gpswoxclientv3.models

import androidx.annotation.DrawableRes

data class AppLanguage(
    val languageCode: String,
    val contryCode: String,
    val languageFullName: String,
    @DrawableRes val languageImage: Int,
    val isSelected: Boolean
)
