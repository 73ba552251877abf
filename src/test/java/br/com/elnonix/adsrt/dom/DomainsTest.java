/*
 * Exercises the domain value types against a live database runtime. Text is parsed in both
 * Brazilian and dotted forms, values are formatted for display, round-tripped through JDBC
 * parameters and columns, and rendered as HTML inputs and query selects. Check digits and masks
 * for document-number domains are checked, as are date tokens relative to a fixed clock, calendar
 * arithmetic, and number formats that follow a format pattern and a decimal count.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.TestDb;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.t2.validator.CepValidator;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import static org.junit.Assert.*;

public class DomainsTest {

    @Test
    public void domainsParseFormatReadWriteAndRender() throws Exception {
        BaseRuntime ctx = TestDb.runtime();
        DomDate date = new DomDate();
        date.setValue("2024-01-31");
        DomDecimal decimal = new DomDecimal();
        // Read with a dot as the thousands separator and a comma as the decimal one, so
        // toStringValue gives 1234.56.
        decimal.setValue("1.234,56");
        DomDouble real = new DomDouble();
        real.setValue("2,5");
        DomInteger integer = new DomInteger();
        DomUpper upper = new DomUpper();
        // Upper-casing also trims the surrounding spaces and keeps the accent.
        upper.setValue(" joão silva ");
        assertEquals("31/01/2024", date.toText());
        assertEquals("1234.56", decimal.toStringValue());
        assertEquals("2.5", real.toStringValue());
        assertEquals("JOÃO SILVA", upper.toText());
        DomTime time = new DomTime();
        assertEquals("", time.toText());
        // "9h30" is not a form this domain accepts, so the value stays null instead of being
        // partly parsed.
        time.setValue("9h30");
        assertTrue(time.isNull());

        Connection cn = ctx.getConnection();
        // Selecting only parameters echoes each written value back as a column, so each domain's
        // writeValue and readValue meet in one round trip.
        try (PreparedStatement ps = cn.prepareStatement("select ?, ?, ?, ?, ?")) {
            date.writeValue(ps, 1);
            decimal.writeValue(ps, 2);
            real.writeValue(ps, 3);
            integer.writeValue(ps, 4);
            upper.writeValue(ps, 5);
            ResultSet rs = ps.executeQuery();
            rs.next();
            DomDate date2 = new DomDate();
            date2.readValue(rs, 1);
            DomDecimal decimal2 = new DomDecimal();
            decimal2.readValue(rs, 2);
            DomDouble real2 = new DomDouble();
            real2.readValue(rs, 3);
            DomInteger integer2 = new DomInteger();
            // Setting 7 first proves that reading the null column written by the never-set integer
            // clears an existing value.
            integer2.setValue("7");
            integer2.readValue(rs, 4);
            DomUpper upper2 = new DomUpper();
            upper2.readValue(rs, 5);
            assertEquals(Date.valueOf("2024-01-31"), date2.getValue());
            assertTrue(decimal.equals(decimal2));
            assertEquals(2.5, real2.getValue(), 0);
            assertTrue(integer2.isNull());
            assertEquals("JOÃO SILVA", upper2.getValue());
        } finally {
            // Releases the runtime's connection even when an assertion inside the block fails.
            ctx.closeConnections();
        }

        date.setName("BORN");
        // The date input carries the dd/mm/yyyy text for display and the ISO value under the field
        // name prefixed with A_.
        assertTrue(date.toHtmlInput().contains(" value=\"31/01/2024\" id="));
        assertTrue(date.toHtmlInput().contains(" value=\"2024-01-31\" name=\"A_BORN\""));
        decimal.setName("CREDIT");
        // The element id is built from the lowercased field name, and the value is in plain dotted
        // form.
        assertTrue(decimal.toHtmlInput().endsWith("name=\"A_CREDIT\" id=\"frm-credit-val\" value=\"1234.56\"  />"));
        DomFlag flag = new DomFlag();
        flag.setName("ACTIVE");
        // The flag gets the runtime before it is rendered. S then shows as Sim and the query
        // select offers N.
        flag.setContext(ctx);
        flag.setValue("S");
        assertEquals("Sim", flag.toText());
        assertTrue(flag.toHtmlInput().contains(" checked=\"checked\""));
        assertTrue(flag.toHtmlQuery().contains("<option value=\"N\">Não</option>"));
        DomFlag01 flag01 = new DomFlag01();
        flag01.setName("ACTIVE");
        flag01.setContext(ctx);
        // This flag variant uses 1 rather than S as the option value for Sim.
        assertTrue(flag01.toHtmlQuery().contains("<option value=\"1\">Sim</option>"));
        DomPassword password = new DomPassword();
        password.setName("PASSWORD");
        password.setValue("s3cret");
        // The password input never echoes the stored value.
        assertFalse(password.toHtmlInput().contains("s3cret"));
        // An empty submission keeps the previous password instead of clearing it.
        password.setValue("");
        assertEquals("s3cret", password.getValue());
    }

    @Test
    public void checkDigitsAndMasks() {
        DomCpf cpf = new DomCpf();
        // Punctuation is accepted, but a wrong final check digit makes the number invalid.
        cpf.setValue("529.982.247-24");
        assertFalse(cpf.isValid());
        cpf.setValue("529.982.247-25");
        assertTrue(cpf.isValid());
        cpf.setValue("11144477735");
        assertTrue(cpf.isValid());
        // Ten digits are too few, whatever the check digits are.
        cpf.setValue("1114447773");
        assertFalse(cpf.isValid());
        // A second validator of the field refuses a value the first accepts.
        cpf.addValidator(new CepValidator());
        cpf.setValue("529.982.247-25");
        assertFalse(cpf.isValid());

        DomCnpj cnpj = new DomCnpj();
        // A number that fails the check digits is kept exactly as typed. A valid one is stored
        // with the 11.222.333/0001-81 mask.
        cnpj.setValue("11222333000180");
        assertFalse(cnpj.isValid());
        assertEquals("11222333000180", cnpj.getValue());
        cnpj.setValue("11222333000181");
        assertEquals("11.222.333/0001-81", cnpj.getValue());
        cnpj.setValue("04.252.011/0001-10");
        assertTrue(cnpj.isValid());

        DomCep cep = new DomCep();
        // Only the hyphenated form passes. The same eight digits without the hyphen are rejected.
        cep.setValue("01310-100");
        assertTrue(cep.isValid());
        cep.setValue("01310100");
        assertFalse(cep.isValid());

        DomRg rg = new DomRg();
        // Each cause of failure leaves its own error message: punctuation in the value gives one,
        // and a wrong digit count (eleven here) gives another.
        rg.setValue("123456789");
        assertTrue(rg.isValid());
        rg.setValue("12.345.678-9");
        assertFalse(rg.isValid());
        assertEquals("RG inválido! Informe apenas dígitos (números)!", rg.getErrorMessage());
        rg.setValue("12345678901");
        assertFalse(rg.isValid());
        assertEquals("RG inválido! Quantidade de dígitos incorreta!", rg.getErrorMessage());
    }

    @Test
    public void dateTokensAndArithmetic() {
        BaseRuntime ctx = new BaseRuntime();
        // Pins the clock at one hour past local midnight of 28 Feb 2024, so the SYSDATE tokens
        // resolve the same way on every run.
        ctx.setCurrentTimeMillis(Date.valueOf("2024-02-28").getTime() + 3600000L);
        DomDate date = new DomDate();
        date.setContext(ctx);
        date.setValue("[SYSDATE]");
        assertEquals("28/02/2024", date.toText());
        // Adding two days crosses 29 Feb, because 2024 is a leap year, and lands on 1 Mar.
        date.setValue("[SYSDATE+2]");
        assertEquals("01/03/2024", date.toText());
        date.setValue("[SYSDATE-28]");
        assertEquals("31/01/2024", date.toText());
        // An offset that does not parse falls back to today rather than leaving the value null.
        date.setValue("[SYSDATE+x]");
        assertEquals("28/02/2024", date.toText());

        date.setValue("31/01/2024");
        date.addDays(1);
        assertEquals(Date.valueOf("2024-02-01"), date.getValue());
        date.setValue("2024-01-31");
        // Adding one month to 31 Jan clamps to the last day of February, which is 29 Feb in 2024.
        // Adding one year to that clamps again, to 28 Feb 2025.
        date.addMonths(1);
        assertEquals(Date.valueOf("2024-02-29"), date.getValue());
        date.addYears(1);
        assertEquals(Date.valueOf("2025-02-28"), date.getValue());
        date.setValue("today");
        assertTrue(date.isNull());
    }

    @Test
    public void numberFormatsAndNormalising() {
        DomDecimal decimal = new DomDecimal();
        // Text with a comma for thousands and a dot for decimals is also read, and without a
        // format it displays in plain dotted form.
        decimal.setValue("1,234.5");
        assertEquals("1234.5", decimal.toText());
        // Once the format is set, display uses dot thousands and comma decimals, and getDecimals
        // reports the format's 2 places. setDecimals then overrides that count to 3.
        decimal.setFormat("#,##0.00");
        assertEquals("1.234,50", decimal.toText());
        assertEquals(2, decimal.getDecimals());
        decimal.setDecimals(3);
        assertEquals("1.234,500", decimal.toText());
        // Trailing junk makes the whole text fail rather than keeping 12.3.
        decimal.setValue("12,3x");
        assertTrue(decimal.isNull());

        DomDouble real = new DomDouble();
        real.setValue("1.234.567,891");
        // Two decimals round 567,891 down to 567,89 on display.
        real.setDecimals(2);
        assertEquals("1.234.567,89", real.toText());
        // Zero displays as empty text.
        real.setValue(0d);
        assertEquals("", real.toText());

        DomInteger integer = new DomInteger();
        integer.setValue("1234567");
        // Unlike the decimal above, this integer format shows commas as thousands separators.
        integer.setFormat("#,##0");
        assertEquals("1,234,567", integer.toText());
        DomInteger other = new DomInteger();
        other.setValue("1234567");
        // Equality compares values, so a different format on one side does not matter.
        assertTrue(integer.equals(other));
        // A fractional text is not truncated to an integer. It leaves the value null.
        integer.setValue("1.5");
        assertTrue(integer.isNull());

        DomLower lower = new DomLower();
        lower.setValue(" JOÃO Silva ");
        assertEquals("joão silva", lower.getValue());
        DomUpperAlphanumeric code = new DomUpperAlphanumeric();
        // Accents are stripped while digits and the hyphen are kept, so "ação-1" becomes ACAO-1.
        code.setValue("ação-1");
        assertEquals("ACAO-1", code.getValue());
    }
}
