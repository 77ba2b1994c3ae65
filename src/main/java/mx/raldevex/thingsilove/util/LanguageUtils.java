/*
 * The locale is read on every call, so a change to the default locale takes effect on the next
 * read.
 */
package mx.raldevex.thingsilove.util;

import java.util.Locale;

/**
 * Chooses the language of the texts read from Firestore.
 */
public class LanguageUtils {

    /**
     * The device language code, e.g. "es" or "en", as used in the Firestore paths.
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
