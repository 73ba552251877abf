/*
 * Declares message lookup by key in a settable locale, with an optional default text and format
 * arguments, plus that locale's decimal and grouping symbols.
 */
package br.com.elnonix.t2;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public interface Translator {

    void setLocale(Locale locale);

    Locale getLocale();

    String message(String key);

    String message(String key, String defaultValue);

    String message(String key, String defaultValue, Object[] args);

    String vmessage(String key, String defaultValue, Object... args);

    DecimalFormatSymbols getDecimalFormatSymbols();

    String getDecimalSeparator();

    String getGroupingSeparator();

}
