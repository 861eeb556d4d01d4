/*
 * Looks up error and message texts in the errors_bundle and messages_bundle resource bundles for
 * one locale, which is held in a static field shared by every caller. The getInstance overloads
 * set that locale and lazily create the singleton. getError and getMessage are static and read the
 * field directly, so whichever getInstance call ran last decides the language of every later
 * lookup, and an absent key throws MissingResourceException.
 */
package com.prileria.server.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

public class PrileriaResourceBundle {

    /** The Constant FILE_ERROR. */
    private static final String FILE_ERROR = "errors_bundle";

    /** The Constant FILE_MESSAGE. */
    private static final String FILE_MESSAGE = "messages_bundle";

    /** The locale. */
    private static Locale locale = Locale.FRENCH;

    /** The instance. */
    private static PrileriaResourceBundle instance = null;

    /**
     * Instantiates a new prileria resource bundle.
     */
    private PrileriaResourceBundle() {
    }

    public static PrileriaResourceBundle getInstance() {
        // Resets the shared locale to French on each call, undoing any locale an earlier overload
        // set.
        locale = Locale.FRENCH;
        if (null == instance) {
            instance = new PrileriaResourceBundle();
        }
        return instance;
    }

    public static PrileriaResourceBundle getInstance(Locale locale) {

        // A null argument keeps the current locale rather than clearing it.
        if (null != locale) {
            PrileriaResourceBundle.locale = locale;
        }
        if (null == instance) {
            instance = new PrileriaResourceBundle();
        }
        return instance;
    }

    public static PrileriaResourceBundle getInstance(String locale) {
        
        if (null != PrileriaResourceBundle.locale) {
            PrileriaResourceBundle.locale = stringToLocale(locale);
        }
        if (null == instance) {
            instance = new PrileriaResourceBundle();
        }
        return instance;
    }

    public static String getError(String errorProperty) {
        ResourceBundle bundle = null;
            bundle = ResourceBundle.getBundle(FILE_ERROR, locale);
        return bundle.getString(errorProperty);
    }

    public static String getMessage(String messageProperty) {
        ResourceBundle bundle = null;
        bundle = ResourceBundle.getBundle(FILE_MESSAGE, locale);
      
        return bundle.getString(messageProperty);
    }

    private static Locale stringToLocale(String s) {
       throw new IllegalStateException("deprecated....");
    }
}
