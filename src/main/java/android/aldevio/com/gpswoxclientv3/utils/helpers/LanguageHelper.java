/*
 * Keeps the user's chosen language and country in ShPref preferences and combines them into locale
 * strings such as "pt_BR". Those strings drive the flag icon chosen for display and the Locale
 * applied to a Context. The preference values are the shared state: storeUserLanguage and
 * storeUserCountry must run before changeLang or getCountryFlagResourceId can reflect a new
 * choice. When nothing has been stored, the defaults "pt" and "BR" apply. Device-locale helpers
 * read the system configuration instead and do not touch the stored values.
 */
package android.aldevio.com.gpswoxclientv3.utils.helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import androidx.core.os.ConfigurationCompat;

import com.alvifen.GPScontrolTAC.R;

import java.util.Locale;

import net.alexandroid.shpref.ShPref;

public class LanguageHelper {

    private static final String TAG = "LanguageHelper";

    /**
     * Compared against the stored country in getLanguage, not against a language code.
     */
    public static final String BRASILIAN_PORTOGUESE = "BR";

    /**
     * Preference keys for the stored language and country.
     */
    private static final String KEY_USER_LANGUAGE = "KEY_USER_LANGUAGE";
    private static final String KEY_USER_COUNTRY = "KEY_USER_COUNTRY";
    private static final String GENERAL_STORAGE = "GENERAL_STORAGE";

    /**
     * Joins the stored values with an underscore: "de" with "AT" gives "de_AT", and "de" with ""
     * gives "de". An empty language gives "" whatever the country is.
     */
    private static String getUserSelectedLocale(Context context) {

        String userLanguage = getUserLanguage(context);
        String userCountry = getUserCountry(context);
        if (userLanguage.equals("")) {
            return "";
        }

        if (userCountry.equals("")) {
            return userLanguage;
        } else {
            return userLanguage + "_" + userCountry;
        }
    }

    public static String getDeviceLocale() {

        // Uses the system resources, so it reports the device's first locale rather than any
        // locale applied to the app. For example, a device set to en/US gives "en_US".
        Locale deviceLocale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        String deviceLanguage = deviceLocale.getLanguage();
        String deviceCountry = deviceLocale.getCountry();

        if (deviceLanguage.equals("")) {
            return "";
        }

        if (deviceCountry.equals("")) {
            return deviceLanguage;
        } else {
            return deviceLanguage + "_" + deviceCountry;
        }
    }

    /**
     * The context argument is not used; the value is written straight to ShPref.
     */
    public static void storeUserLanguage(Context context, String language) {
        ShPref.put(KEY_USER_LANGUAGE, language);
    }


    public static String getUserLanguage(Context context) {
        // Falls back to "pt" when nothing is stored.
        return ShPref.getString(KEY_USER_LANGUAGE, "pt");
    }

    public static String getDeviceLanguage(Context context) {

        Locale deviceLocale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        String deviceLanguage = deviceLocale.getLanguage();

        if (deviceLanguage.equals("")) {
            return "";
        } else {
            return deviceLocale.getLanguage();
        }
    }

    public static void storeUserCountry(Context context, String country) {
        ShPref.put(KEY_USER_COUNTRY, country);
    }

    public static String getUserCountry(Context context) {
        // Falls back to "BR"; with both defaults the combined locale is "pt_BR".
        return ShPref.getString(KEY_USER_COUNTRY, "BR");
    }

    public static int getCountryFlagResourceId(Context context) {

        String localeString = getUserSelectedLocale(context);

        // -1 signals that there is no flag when the stored language is empty.
        if (localeString.equals("")) {
            return -1;
        }

        int resourceId;

        // Matches the exact combined string. "pt_BR" gives the Brazil flag, while "pt" or "pt_PT"
        // gives Portugal.
        switch (localeString) {

            case "ar":
                resourceId = R.drawable.ic_flag_nations_arabic;
                break;

            case "az_AZ":
                resourceId = R.drawable.ic_flag_nation_azerbaijan;
                break;

            case "de_DE":
            case "de":
                resourceId = R.drawable.ic_flag_nation_germany;
                break;

            case "de_AT":
                resourceId = R.drawable.ic_flag_nation_austria;
                break;

            case "en_NZ":
                resourceId = R.drawable.ic_flag_nation_new_zealand;
                break;

            case "en_US":

            case "es_US":
                resourceId = R.drawable.ic_flag_nation_united_states;
                break;

            case "es_DO":
                resourceId = R.drawable.ic_flag_nation_dominica;
                break;

            case "es_MX":
                resourceId = R.drawable.ic_flag_nation_mexico;
                break;

            case "es_ES":

            case "es":
                resourceId = R.drawable.ic_flag_nation_spain;
                break;

            case "fa":
                resourceId = R.drawable.ic_flag_nation_iran;
                break;

            case "fr_FR":
                resourceId = R.drawable.ic_flag_nation_france;
                break;

            case "pt_PT":

            case "pt":
                resourceId = R.drawable.ic_flag_nation_portugal;
                break;

            case "pt_BR":
                resourceId = R.drawable.ic_flag_nation_brazil;
                break;

            case "en_GB":

            // Any string not listed, such as "fr_CA" or "en", falls through to the United Kingdom
            // flag, as does "en_GB".
            default:
                resourceId = R.drawable.ic_flag_nation_united_kingdom;
                break;
        }

        return resourceId;
    }

    public static String getLocale(Context context) {
        String localeString = getUserSelectedLocale(context);

        // Uses the device locale only when the stored language is empty.
        if (localeString.equals("")) {
            localeString = getDeviceLocale();
        }

        return localeString;
    }

    public static String getLanguage(Context context) {

        // When the stored country is "BR", the lower-cased country is returned in place of the
        // language, so "pt" with "BR" gives "br".
        if (getUserCountry(context).equals(BRASILIAN_PORTOGUESE)){
            return getUserCountry(context).toLowerCase();
        }else{
            return getUserLanguage(context);
        }
    }

    public static ContextWrapper changeLang(Context context) {
        Locale local = null;
        Resources resources = context.getResources();

        Configuration config = resources.getConfiguration();

        // The Locale is built from the stored values whenever the stored language is not empty;
        // otherwise en_GB is used.
        if (!getUserSelectedLocale(context).equals("")) {
            String language = getUserLanguage(context);
            String country = getUserCountry(context);

            if (!country.equals("")) {
                Log.d(TAG, "updateLanguage: new Locale(language, country)");
                local = new Locale(language, country);
            } else {
                Log.d(TAG, "updateLanguage: new Locale(language)");
                local = new Locale(language);
            }
        } else {
            Log.d(TAG, "changeLang: userLocale || deviceLocale == null");
            local = new Locale("en", "GB");
        }

        // Changes the process-wide default Locale, not just the returned context.
        Locale.setDefault(local);

        // API 24 and up use setLocale; older versions assign the locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(local);
        } else {
            config.locale = local;
        }

        // API 17 and up build a new context from the configuration. Older versions update the
        // passed context's resources in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context = context.createConfigurationContext(config);
        } else {
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }

        return new ContextWrapper(context);
    }

    /**
     * Writes under its own key, which no method in this class reads back.
     */
    public static void saveUserSelectedLanguage(String language) {
        ShPref.put("language_key_pref", language);
    }
}
