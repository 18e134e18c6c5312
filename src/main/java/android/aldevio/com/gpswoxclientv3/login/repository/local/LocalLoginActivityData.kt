/*
 * Supplies the login screen's fixed choices: a table of 22 languages, one server label, one server
 * value and a flavor string. getLanguagesList reads the stored language preference once. It then
 * refills a shared companion list, flagging the entry whose localized name equals that preference.
 * The server and flavor methods keep no state and return hard-coded values. Names come from the
 * context's resources, so both the labels and the selection match follow the current locale's
 * strings.
 */
package android.aldevio.com.gpswoxclientv3.login.repository.local

import android.content.Context
import android.aldevio.com.gpswoxclientv3.models.AppLanguage
import com.alvifen.GPScontrolTAC.R
import net.alexandroid.shpref.ShPref

class LocalLoginActivityData(val context: Context) {

    companion object{
        /**
         * Because it lives in the companion, one list is shared by every instance and is visible
         * to Java as a plain static field; each getLanguagesList call refills this same object.
         */
        @JvmField
        val listOfLanguages = ArrayList<AppLanguage>()
    }

    fun getLanguagesList(): List<AppLanguage> {
        // Clearing first keeps the count at 22 on repeated calls; without it each call would
        // append another full set. Any list handed out earlier is this same object, so it changes
        // too.
        listOfLanguages.clear()
        // This is read once so all 22 comparisons use the same value. Matching is by display name,
        // not by code: for example, an empty preference becomes the portuguese_brazil string, so
        // only the pt/BR entry gets true.
        val selectedLanguage = getSelectedLanguage()

        // The arguments run: language code, region code, localized name, flag drawable, then
        // whether this entry is the stored selection.
        listOfLanguages.add(
            AppLanguage(
                "ar",
                "AR",
                context.getString(R.string.arabic),
                R.drawable.ic_flag_nations_arabic,
                selectedLanguage == context.getString(R.string.arabic)
            )
        )
        listOfLanguages.add(
            AppLanguage(
                "az",
                "AZ",
                context.getString(R.string.azerbaijani),
                R.drawable.ic_flag_nation_azerbaijan,
                selectedLanguage == context.getString(R.string.azerbaijani)
            )
        )
        // This entry and the next both use language code en, and only the region (GB vs US) and
        // the name tell them apart, so the code alone cannot identify the selection.
        listOfLanguages.add(
            AppLanguage(
                "en",
                "GB",
                context.getString(R.string.english),
                R.drawable.ic_flag_nation_united_kingdom,
                selectedLanguage == context.getString(R.string.english)
            )
        )
        listOfLanguages.add(
            AppLanguage(
                "en",
                "US",
                context.getString(R.string.english_us),
                R.drawable.ic_flag_nation_united_states,
                selectedLanguage == context.getString(R.string.english_us)
            )
        )
        // Spanish with region US reuses the United States flag, so the flag does not single out an
        // entry either.
        listOfLanguages.add(
            AppLanguage(
                "es",
                "US",
                context.getString(R.string.spanish_united_states),
                R.drawable.ic_flag_nation_united_states,
                selectedLanguage == context.getString(R.string.spanish_united_states)
            )
        )
        listOfLanguages.add(
            AppLanguage(
                "en",
                "NZ",
                context.getString(R.string.new_zealand),
                R.drawable.ic_flag_nation_new_zealand,
                selectedLanguage == context.getString(R.string.new_zealand)
            )
        )
        listOfLanguages.add(
            AppLanguage(
                "fr",
                "FR",
                context.getString(R.string.french),
                R.drawable.ic_flag_nation_france,
                selectedLanguage == context.getString(R.string.french)
            )
        )
        listOfLanguages.add(
            AppLanguage(
                "de",
                "DE",
                context.getString(R.string.german),
                R.drawable.ic_flag_nation_germany,
                selectedLanguage == context.getString(R.string.german)
            )
        )
        listOfLanguages.add(
            AppLanguage(
                "de",
                "AT",
                context.getString(R.string.german_austria),
                R.drawable.ic_flag_nation_austria,
                selectedLanguage == context.getString(R.string.german_austria)
            )
        )
        // Hebrew uses the legacy code iw, the form that older java.util.Locale versions report.
        listOfLanguages.add(
            AppLanguage(
                "iw",
                "IL",
                context.getString(R.string.iw),
                R.drawable.ic_flag_nation_israel,
                selectedLanguage == context.getString(R.string.iw)
            )
        )
        listOfLanguages.add(
            AppLanguage(
                "it",
                "IT",
                context.getString(R.string.italian),
                R.drawable.ic_flag_nation_italy,
                selectedLanguage == context.getString(R.string.italian)
            )
        )
        listOfLanguages.add(
            AppLanguage(
                "mn",
                "MN",
                context.getString(R.string.mongolian),
                R.drawable.ic_flag_nation_mongolian,
                selectedLanguage == context.getString(R.string.mongolian)
            )
        )
        // Persian is the only entry with an empty region code.
        listOfLanguages.add(
            AppLanguage(
                "fa",
                "",
                context.getString(R.string.persian),
                R.drawable.ic_flag_nation_iran,
                selectedLanguage == context.getString(R.string.persian)
            )
        )
        listOfLanguages.add(
            AppLanguage(
                "pt",
                "PT",
                context.getString(R.string.portuguese),
                R.drawable.ic_flag_nation_portugal,
                selectedLanguage == context.getString(R.string.portuguese)
            )
        )
        listOfLanguages.add(
            AppLanguage(
                "pt",
                "BR",
                context.getString(R.string.portuguese_brazil),
                R.drawable.ic_flag_nation_brazil,
                selectedLanguage == context.getString(R.string.portuguese_brazil)
            )
        )
        listOfLanguages.add(
            AppLanguage(
                "sr",
                "RS",
                context.getString(R.string.serbian),
                R.drawable.ic_flag_nation_serbian,
                selectedLanguage == context.getString(R.string.serbian)
            )
        )
        listOfLanguages.add(
            AppLanguage(
                "es",
                "ES",
                context.getString(R.string.spanish),
                R.drawable.ic_flag_nation_spain,
                selectedLanguage == context.getString(R.string.spanish)
            )
        )
        listOfLanguages.add(
            AppLanguage(
                "es",
                "DO",
                context.getString(R.string.spanish_dominica),
                R.drawable.ic_flag_nation_dominica,
                selectedLanguage == context.getString(R.string.spanish_dominica)
            )
        )
        listOfLanguages.add(
            AppLanguage(
                "es",
                "MX",
                context.getString(R.string.spanish_mexico),
                R.drawable.ic_flag_nation_mexico,
                selectedLanguage == context.getString(R.string.spanish_mexico)
            )
        )
        // Sinhala and Tamil below share region LK and the Sri Lanka flag.
        listOfLanguages.add(
            AppLanguage(
                "si",
                "LK",
                context.getString(R.string.sinhala),
                R.drawable.ic_flag_nation_sri_lanka,
                selectedLanguage == context.getString(R.string.sinhala)
            )
        )
        listOfLanguages.add(
            AppLanguage(
                "ta",
                "LK",
                context.getString(R.string.tamil),
                R.drawable.ic_flag_nation_sri_lanka,
                selectedLanguage == context.getString(R.string.tamil)
            )
        )
        listOfLanguages.add(
            AppLanguage(
                "th",
                "TH",
                context.getString(R.string.thai),
                R.drawable.ic_flag_nation_thailand,
                selectedLanguage == context.getString(R.string.thai)
            )
        )

        // This returns the shared companion list itself, not a copy, so callers see any later
        // refill.
        return listOfLanguages
    }

    /**
     * The stored value is expected to be a localized display name, because getLanguagesList
     * compares it against context.getString results rather than against language codes.
     */
    private fun getSelectedLanguage(): String {
        // Nothing stored yet (first run): fall back to Portuguese (Brazil)
        val systemLanguage : String? = ShPref.getString(
            "language_key_pref",
            ""
        )

        var appLanguage = systemLanguage

        if(appLanguage == ""){
            appLanguage = context.getString(R.string.portuguese_brazil)
        }
        return appLanguage!!
    }

    /**
     * Each call builds a new one-entry list; getActualServerList also returns one entry, so the
     * two lists pair up position by position.
     */
    fun getShowingServerList() : List<String>{
        val serverList = ArrayList<String>()
        serverList.add("temp (branded)")
        return serverList
    }

    fun getActualServerList() : List<String>{
        val serverList = ArrayList<String>()
        serverList.add("custom")
        return serverList
    }

    /**
     * This is a constant, with no preference or resource lookup involved.
     */
    fun getAppFlavor() : String{
        return "branded"
    }
}
