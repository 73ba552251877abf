/*
 * Pins exact outputs of the formatting, text, wrapping, placeholder, URL, HTML, applet,
 * name-generation and properties helpers. Many results are joined with "|" into one string, so a
 * single failure shows every value at once. The second test spells numbers in Brazilian Portuguese
 * and US English, formats money amounts and checks rounding, with a delta of 0 so results must
 * match exactly.
 */
package br.com.elnonix.util;

import br.com.elnonix.adsrt.lib.AdsGenNames;
import br.com.elnonix.adsrt.lib.AdsUtil;
import org.junit.Test;

import java.sql.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import static org.junit.Assert.*;

public class TextHelpersTest {

    @Test
    public void textHelpers() throws Exception {
        assertEquals("1,234.50", FormatUtil.mask(1234.5, "#,##0.00"));
        assertEquals("05/03/2024", FormatUtil.mask(Date.valueOf("2024-03-05"), "dd/MM/yyyy"));
        assertEquals(72f, UnitConversion.cm2pol(2.54f), 0.001f);
        // Expected values: 12.5 with 2 decimals in width 8 becomes "12 50" padded to 8 characters;
        // merge spreads L, C and R across 10 characters; center pads "ab" to 5; right$ keeps the
        // last 5 characters of "Carlos"; replace fills each "?" with the arguments in order.
        assertEquals("12 50   |Abc|Rio Grande do Sul|L   C    R| ab  |arlos|x 1 y 2",
                String.join("|", TextUtil.numberNoDecimals(12.5, 2, 8), TextUtil.capitalize("aBC"),
                        TextUtil.capitalizeAllWords("rio grande do sul"), TextUtil.merge("L", "C", "R", 10),
                        TextUtil.center("ab", 5), TextUtil.right$("Carlos", 5), TextUtil.replace("x ? y ?", "1", "2")));
        // At width 5, "aaa bbb" breaks after "aaa " and keeps its trailing space, and the newline
        // always starts a new line.
        assertEquals(List.of("aaa ", "bbb", "l1"), WrapString.getLines("aaa bbb\nl1", 5));
        // The prefix counts toward the width of 13, and the continuation line is indented by the
        // prefix length, 5 spaces.
        assertEquals(List.of("Obs: one two ", "     three"), WrapString.getLines("Obs: ", "one two three", 13));
        assertEquals("aaa bbb\nl1\n", new WrapString("aaa bbb\nl1").toString());

        StringReplacer replacer = new StringReplacer("Hi [name], [x] [] [name]!");
        replacer.add("name", "Ann");
        // Only the registered key is replaced, at every occurrence; the unknown "[x]" and the
        // empty "[]" stay as written.
        assertEquals("Hi Ann, [x] [] Ann!", replacer.replace());

        URLParameters url = new URLParameters();
        url.put("q", "a b&c");
        // The value is form-encoded: a space becomes "+" and "&" becomes "%26".
        assertEquals("q=a+b%26c", url.getURLParameters());
        url.setURLParameters("http://x/y?a=1&b=x%20y&c");
        // Parsing reads the query after "?", decodes "%20" to a space and gives the empty string
        // for "c", which has no value.
        assertEquals("1|x y|", url.get("a") + "|" + url.get("b") + "|" + url.get("c"));

        // Quotes and backslashes get a backslash, "<" and "&" become numeric entities, and the
        // newline becomes the two characters "\n".
        assertEquals("it\\'s \\\"q\\\" &#60;b> &#38; \\\\ \\n", HtmlUtil.inputValue("it's \"q\" <b> & \\ \n"));
        assertEquals("<input type='hidden' id='N' name='N' value='a&#39;b&#60;&#34;&#38;'/>", HtmlUtil.inputHidden("N", "a'b<\"&"));
        assertEquals("a&lt;b&gt;&#38;&nbsp;<br />c", HtmlUtil.toHtmlText("a<b>&\r\nc"));
        assertEquals("a&ccedil;&atilde;o|a&#231;&#227;o", HtmlUtil.toHtmlAlphaCode("ação") + "|" + HtmlUtil.toHtmlNumericCode("ação"));
        // attr also takes an int, and close(true) emits the closing tag after the content.
        assertEquals("<a href=\"x.html\" tabindex=\"3\">go</a>",
                new HtmlTag("a").attr("href", "x.html").attr("tabindex", 3).content("go").close(true).render());
        // A tag with no content and no close call renders self-closing.
        assertEquals("<img src=\"a.png\" />", new HtmlTag("img").attr(new HtmlTagAttr("src", "a.png")).render());
        WebApplet applet = new WebApplet("a.Main");
        applet.setArchivesPath("lib/");
        applet.addArchives("x.jar", "y.jar");
        applet.setWidth(10);
        applet.setParameter("k", "it's");
        // Each archive gets the archives path prefix and the list is joined with ", ". Width is
        // unquoted, and the apostrophe in the parameter value becomes "&#39;".
        assertEquals("<applet archive='lib/x.jar, lib/y.jar' code='a.Main' width=10><param name='k' value='it&#39;s' /></applet>",
                applet.toHtml());

        assertEquals("NOTA_FISCAL|ClienteAtivo|clienteAtivo|PedidoItem|EntCliente|br.com.app|c.b.a",
                String.join("|", AdsGenNames.getTableName("Nota Fiscal"), AdsGenNames.getJavaClassName("CLIENTE_ATIVO"),
                        AdsGenNames.getJavaMethodName("cliente ativo"), AdsGenNames.getJavaClassName("pedido.item (2)"),
                        AdsGenNames.getEntityClassName("cliente"), AdsGenNames.getJavaPackageName("br/com/app/Tela"),
                        AdsGenNames.getReverseDomain("a.b.c")));
        // toBasicAscii drops accents; toWithoutSymbols turns "-" and spaces into "_" and drops
        // "!"; strFormat fills each 0 of the mask with the next digit; fisicalName drops "de" and
        // joins the words in upper case.
        assertEquals("acao E|ab_c|235|12345-678|DATA_ENTREGA|a",
                String.join("|", AdsUtil.toBasicAscii("ação É"), AdsUtil.toWithoutSymbols("a-b c!"), AdsUtil.getNumbers("a2b3c5"),
                        AdsUtil.strFormat("12345678", "00000-000"), AdsUtil.fisicalName("Data de Entrega"), AdsUtil.nvl(null, "a")));
        // For "abc123" the result is 3, the index where the trailing run of digits begins.
        assertEquals(3, AdsUtil.indexOfLastNumber("abc123"));

        Properties properties = new Properties();
        properties.setProperty("k", "v=1");
        properties.setProperty("ç", "ã");
        // A round trip through a string must keep "=" inside a value and non-ASCII keys and
        // values.
        assertEquals(properties, PropertiesUtil.stringToProperties(PropertiesUtil.propertiesToString(properties)));
    }

    @Test
    public void numbersSpelledAndRounded() throws Exception {
        NumberSpeller pt = NumberSpeller.getInstance(new Locale("pt", "BR"));
        NumberSpeller en = NumberSpeller.getInstance(Locale.US);
        // In Portuguese, 1000 alone is "mil" but 1500 is "um mil, e quinhentos", with the comma
        // and "e" before the last group.
        assertEquals("quarenta e sete|cento e cinquenta|trezentos e quarenta e sete|mil|um mil, e quinhentos|vinte e um mil"
                        + "|dois milhões, e quinhentos mil|um milhão, dois mil, e três|um bilhão",
                spell(pt, 47, 150, 347, 1000, 1500, 21000, 2500000, 1002003, 1000000000));
        assertEquals("forty seven|one hundred fifty|three hundred forty seven|one thousand|twenty one thousand"
                        + "|two million, five hundred thousand|one million, two thousand, three|one billion",
                spell(en, 47, 150, 347, 1000, 21000, 2500000, 1002003, 1000000000));
        assertEquals("um mil, e duzentos e trinta e quatro reais e cinquenta e seis centavos",
                pt.toMoney(1234.56, "reais", "centavos"));
        assertEquals("dez reais", pt.toMoney(10.0, "reais", "centavos"));
        // In English the cents are written as a fraction, 07/100, and not spelled out.
        assertEquals("two dollars and 07/100 cents", en.toMoney(2.07, "dollars", "cents"));

        // 2.675 rounds to 2.67 and 2.5 rounds to 2.0, so a half is not always rounded up. The
        // single-argument form gives two decimals: 1.2350001 becomes 1.24.
        assertEquals(2.67, Number.round(2.675, 2), 0);
        assertEquals(1.24, Number.round(1.2350001), 0);
        assertEquals(2.0, Number.round(2.5, 0), 0);
        // numberFormat pads with zeros to the requested decimals, so 2 becomes "2.000".
        assertEquals("3.14|2.000", TextUtil.numberFormat(3.14159, 2) + "|" + TextUtil.numberFormat(2, 3));
    }

    private static String spell(NumberSpeller speller, long... numbers) {
        StringBuilder out = new StringBuilder();
        for (long n : numbers) {
            // A separator is added only once something has been written, so the result has no
            // leading "|".
            out.append(out.length() > 0 ? "|" : "").append(speller.toString(n));
        }
        return out.toString();
    }
}
