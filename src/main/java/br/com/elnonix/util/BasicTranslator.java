/*
 * Looks up localized messages in resource bundles picked by the part of the key before its first
 * dot, falls back to a default or marker text, and fills numbered placeholders. It also gives the
 * number separators for the same locale. The locale field serves both bundle lookup and number
 * symbols and stays null until setLocale is called.
 */
package br.com.elnonix.util;

import br.com.elnonix.t2.Translator;

import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * It's a independent default implement to
 * <bold><i>Translator</i></bold>.
 */
public class BasicTranslator implements Translator {

    private Locale locale;
    private DecimalFormatSymbols dfs;

    public String message(String key, String defaultValue) {
        String message = message(key);
        if (message == null) {
            return defaultValue == null ?
                    "Unknown resource (" + key + ")" :
                    defaultValue;
        } else {
            return message;
        }
    }

    /**
     * The bundle name is "resources/" plus the lowercased prefix, but the full key is read from
     * it, so "Sales.total" is read as key "Sales.total" from bundle "resources/sales". Returns
     * null when the key has no dot or when the bundle or key is missing.
     */
    public String message(String key) {
        int dot = key.indexOf(".");
        if (dot < 0) {
            return null;
        }
        String sistema = key.substring(0, dot).toLowerCase();
        try {
            return ResourceBundle.getBundle(
                    "resources/" + sistema,
                    locale).getString(key);
        } catch (MissingResourceException ex) {
            return null;
        }
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public DecimalFormatSymbols getDecimalFormatSymbols() {
        // Built once from the locale current at the first call, so a later setLocale does not
        // rebuild it.
        if (dfs == null) {
            dfs = new DecimalFormatSymbols(getLocale());
        }
        return dfs;
    }

    public String getDecimalSeparator() {
        return String.valueOf(getDecimalFormatSymbols().getDecimalSeparator());
    }

    public String getGroupingSeparator() {
        return String.valueOf(getDecimalFormatSymbols().getGroupingSeparator());
    }

    public String message(String key, String defaultMessage,
            Object[] arguments) {
        if (arguments == null) {
            return message(key, defaultMessage);
        }
        String msg = message(key, defaultMessage);
        // Replaces <p1> with arguments[0], <p2> with arguments[1] and so on, writing "?" for null
        // arguments: "<p1> of <p2>" with {3, 10} gives "3 of 10".
        for (int i = 0; i < arguments.length; i++) {
            msg = msg.replace("<p" + (i + 1) + ">", arguments[i] != null ?
                    arguments[i].toString() : "?");
        }
        return msg;
    }

    public String vmessage(String key, String defaultMessage, Object... parameters) {
        return message(key, defaultMessage, parameters);
    }
}
