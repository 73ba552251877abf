/*
 * Formats numbers and dates by pattern. It caches one formatter per pattern string in static
 * tables created on first use, and locks each formatter while it formats because these JDK
 * formatters are not thread-safe.
 */
package br.com.elnonix.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Classe com métodos para formatar campos
 *
 */
public class FormatUtil {

    private static FormatUtil formatUtil;
    private static Hashtable<String, DecimalFormat> decimalTable;
    private static Hashtable<String, SimpleDateFormat> dateTable;

    private FormatUtil() {
    }

    public static FormatUtil getInstance() {
        if (formatUtil == null) {
            formatUtil = new FormatUtil();
        }

        return formatUtil;
    }

    public static String mask(double value, String format) {
        if (decimalTable == null) {
            decimalTable = new Hashtable<String, DecimalFormat>();
        }
        DecimalFormat df = decimalTable.get(format);
        if (df == null) {
            // Built with the default locale's symbols: the pattern "#,##0.00" turns 1234.5 into
            // "1,234.50" under an English locale.
            df = new DecimalFormat(format);
            decimalTable.put(format, df);
        }
        synchronized (df) {
            return df.format(value);
        }
    }

    public static String mask(Date value, String format) {
        if (dateTable == null) {
            dateTable = new Hashtable<String, SimpleDateFormat>();
        }
        SimpleDateFormat df = dateTable.get(format);
        if (df == null) {
            // Uses the same cache scheme as the numeric mask, in its own table keyed by pattern.
            df = new SimpleDateFormat(format);
            dateTable.put(format, df);
        }
        synchronized (df) {
            return df.format(value);
        }
    }
}
