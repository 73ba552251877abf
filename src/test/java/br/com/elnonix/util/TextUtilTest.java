/*
 * Swaps System.out for an in-memory stream, runs TextUtil.main and checks fragments of what it
 * printed. The original stream is restored in finally, so later tests print to the console even if
 * main throws.
 */
package br.com.elnonix.util;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertTrue;

public class TextUtilTest {

    @Test
    public void mainPrintsItsExamples() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            TextUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = buffer.toString();
        // Line breaks use System.lineSeparator, so the checks hold on any platform.
        assertTrue(text.startsWith("teste da formatacao do textos" + System.lineSeparator() + "2"));
        assertTrue(text.contains("Rio Grande do Sul" + System.lineSeparator()));
        assertTrue(text.contains("Carlo" + System.lineSeparator() + "arlos"));
    }
}
