/*
 * Maps device fields to display colors and builds the language picker list. Arrow colors come back
 * as color resource ids, while status colors are resolved ARGB values, so callers must handle the
 * two results differently. The language list is rebuilt on every call. Each entry's selected flag
 * comes from the value stored in shared preferences, which getSelectedLanguage reads before the
 * entries are created.
 */
package android.aldevio.com.gpswoxclientv3.utils.helpers

import android.content.Context
import android.aldevio.com.gpswoxclientv3.models.AppLanguage
import android.aldevio.com.gpswoxclientv3.models.devices.Device

import androidx.core.content.ContextCompat

import com.alvifen.GPScontrolTAC.R

import net.alexandroid.shpref.ShPref

import java.util.Locale

object OthersHelpers {
    /** get right color for fleet arrows **/
    fun getDeviceArrowColor(dev: Device): Int{
        // Matching ignores case because the stored name is lowercased first, so Blue and BLUE both
        // give the blue resource; a null or unrecognized name falls back to the red resource, the
        // same as red itself.
        return dev.icon_color?.let {
            when(it.lowercase(Locale.getDefault())){
                "red" -> R.color.material_red600
                "blue" -> R.color.material_blue600
                "orange" -> R.color.material_orange600
                "yellow" -> R.color.material_yellow600
                "green" -> R.color.material_green600
                "black" -> R.color.material_black
                else -> R.color.material_red600
            }
        } ?: kotlin.run {
            R.color.material_red600
        }
    }

    /**
     * Unlike the arrow color, this resolves the color through the context and returns the final
     * ARGB value. Matching is case-sensitive; engine and ack share yellow, and a null or unknown
     * status gets the primary color.
     */
    fun getDeviceStatusColor(context: Context, dev: Device): Int {
        return dev.online?.let {
            when(it) {
                "offline" -> ContextCompat.getColor(context, R.color.material_red500)
                "engine" -> ContextCompat.getColor(context, R.color.material_yellow500)
                "online" -> ContextCompat.getColor(context, R.color.material_green500)
                "ack" -> ContextCompat.getColor(context, R.color.material_yellow500)
                else -> ContextCompat.getColor(context, R.color.primary)
            }
        } ?: kotlin.run{
            ContextCompat.getColor(context, R.color.primary)
        }
    }

    /** get language lists for multy language selection **/
    fun getLanguagesList(context: Context): MutableList<AppLanguage> {
        // A new list is built on each call, so changes a caller makes do not carry over to later
        // calls; entries keep this fixed order.
        val languagesList: MutableList<AppLanguage> = java.util.ArrayList()
        languagesList.clear()
        // Selection compares this stored value with each entry's localized label text, not its
        // codes; a stored French label marks only the French entry true. A stored value that
        // differs from the label in the current resources matches no entry.
        val selectedLanguage = getSelectedLanguage(context)
        // Each entry passes two code strings, the label, a flag drawable and whether it is the
        // selected one.
        languagesList.add(AppLanguage("ar", "AR", context.getString(R.string.arabic), R.drawable.ic_flag_nations_arabic, selectedLanguage == context.getString(R.string.arabic)))
        languagesList.add(AppLanguage("az", "AZ", context.getString(R.string.azerbaijani), R.drawable.ic_flag_nation_azerbaijan, selectedLanguage == context.getString(R.string.azerbaijani)))
        languagesList.add(AppLanguage("en", "GB", context.getString(R.string.english), R.drawable.ic_flag_nation_united_kingdom, selectedLanguage == context.getString(R.string.english)))
        languagesList.add(AppLanguage("en", "US", context.getString(R.string.english_us), R.drawable.ic_flag_nation_united_states, selectedLanguage == context.getString(R.string.english_us)))
        // This entry shares the US flag with English (US).
        languagesList.add(AppLanguage("es", "US", context.getString(R.string.spanish_united_states), R.drawable.ic_flag_nation_united_states, selectedLanguage == context.getString(R.string.spanish_united_states)))
        languagesList.add(AppLanguage("en", "NZ", context.getString(R.string.new_zealand), R.drawable.ic_flag_nation_new_zealand, selectedLanguage == context.getString(R.string.new_zealand)))
        languagesList.add(AppLanguage("fr", "FR", context.getString(R.string.french), R.drawable.ic_flag_nation_france, selectedLanguage == context.getString(R.string.french)))
        languagesList.add(AppLanguage("de", "DE", context.getString(R.string.german), R.drawable.ic_flag_nation_germany, selectedLanguage == context.getString(R.string.german)))
        languagesList.add(AppLanguage("de", "AT", context.getString(R.string.german_austria), R.drawable.ic_flag_nation_austria, selectedLanguage == context.getString(R.string.german_austria)))
        languagesList.add(AppLanguage("iw", "IL", context.getString(R.string.iw), R.drawable.ic_flag_nation_israel, selectedLanguage == context.getString(R.string.iw)))
        languagesList.add(AppLanguage("it", "IT", context.getString(R.string.italian), R.drawable.ic_flag_nation_italy, selectedLanguage == context.getString(R.string.italian)))
        // This entry passes an empty second code, unlike the others.
        languagesList.add(AppLanguage("fa", "", context.getString(R.string.persian), R.drawable.ic_flag_nation_iran, selectedLanguage == context.getString(R.string.persian)))
        languagesList.add(AppLanguage("pt", "PT", context.getString(R.string.portuguese), R.drawable.ic_flag_nation_portugal, selectedLanguage == context.getString(R.string.portuguese)))
        languagesList.add(AppLanguage("pt", "BR", context.getString(R.string.portuguese_brazil), R.drawable.ic_flag_nation_brazil, selectedLanguage == context.getString(R.string.portuguese_brazil)))
        languagesList.add(AppLanguage("sr", "RS", context.getString(R.string.serbian), R.drawable.ic_flag_nation_serbian, selectedLanguage == context.getString(R.string.serbian)))
        languagesList.add(AppLanguage("es", "ES", context.getString(R.string.spanish), R.drawable.ic_flag_nation_spain, selectedLanguage == context.getString(R.string.spanish)))
        languagesList.add(AppLanguage("es", "DO", context.getString(R.string.spanish_dominica), R.drawable.ic_flag_nation_dominica, selectedLanguage == context.getString(R.string.spanish_dominica)))
        languagesList.add(AppLanguage("es", "MX", context.getString(R.string.spanish_mexico), R.drawable.ic_flag_nation_mexico, selectedLanguage == context.getString(R.string.spanish_mexico)))
        languagesList.add(AppLanguage("th", "TH", context.getString(R.string.thai), R.drawable.ic_flag_nation_thailand, selectedLanguage == context.getString(R.string.thai)))
        return languagesList
    }

    private fun getSelectedLanguage(context: Context): String {
        // Reads the value saved under language_key_pref, which defaults to empty when nothing is
        // saved. An empty value is replaced by the Portuguese label, so the Portuguese entry shows
        // as selected on first use.
        var selectedLanguage = ShPref.getString("language_key_pref", "")
        if (selectedLanguage == "")
            selectedLanguage = context.getString(R.string.portuguese)
        return selectedLanguage
    }
}
