/*
 * Sets a locale on a BasicTranslator and expects messages to resolve from that locale's bundles. A
 * key missing there falls back to the base bundle, and a key missing everywhere falls back to the
 * default text, null or an "Unknown resource" message.
 */
package br.com.elnonix.util;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TranslatorTest {

    @Test
    public void messagesFromBundlesOfTheLocale() {
        BasicTranslator pt = new BasicTranslator();
        pt.setLocale(new Locale("pt", "BR"));
        // The arguments fill the placeholders of the pt-BR text in order, and the default "x" is
        // not used because the key exists.
        assertEquals("Olá Ana, deve R$ 10,00", pt.message("TRANSLATOR.HELLO", "x", new Object[]{"Ana", "R$ 10,00"}));
        assertEquals("base", pt.message("TRANSLATOR.BASE_ONLY"));
        // With no arguments, a default containing "<p1>" is returned unchanged; vmessage below
        // substitutes "x" into it.
        assertEquals("Sem <p1> chave", pt.message("TRANSLATOR.MISSING", "Sem <p1> chave"));
        assertEquals("Sem x chave", pt.vmessage("NONE.MISSING", "Sem <p1> chave", "x"));
        assertNull(pt.message("NONE.MISSING"));
        // Passing an explicit null default gives the "Unknown resource" text, where omitting the
        // default gives null.
        assertEquals("Unknown resource (NONE.MISSING)", pt.message("NONE.MISSING", (String) null));
        assertEquals(",", pt.getDecimalSeparator());

        BasicTranslator en = new BasicTranslator();
        en.setLocale(Locale.US);
        // A null argument is rendered as "?".
        assertEquals("Hello Bob, you owe ?", en.message("TRANSLATOR.HELLO", "x", new Object[]{"Bob", null}));
        assertEquals(",", en.getGroupingSeparator());
    }
}
