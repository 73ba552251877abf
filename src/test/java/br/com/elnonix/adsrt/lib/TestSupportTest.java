/*
 * Checks the in-app test helpers. The runner records each assertion as a result and keeps named
 * values apart from those results. The interface script language turns line commands into tst
 * function calls.
 */
package br.com.elnonix.adsrt.lib;

import org.junit.Test;

import static org.junit.Assert.*;

public class TestSupportTest {

    @Test
    public void runnerRecordsAssertions() {
        UnitTestsRunner runner = new UnitTestsRunner();
        runner.assertTrue("ok");
        runner.assertEquals("same", 1, 1);
        assertFalse(runner.hasErrors());
        runner.assertEquals("other", "a", "b");
        runner.error("err");
        assertTrue(runner.hasErrors());
        // There are four results: the passing assertTrue, the passing and failing assertEquals,
        // and the error.
        assertEquals(4, runner.getResults().size());
        // A failing equals builds its title from the label, the expected value and the actual
        // value.
        assertEquals("other - Esperado: a - Obtido: b", runner.getResults().get(2).getTitle());
        assertFalse(runner.getResults().get(3).isPassed());
        runner.put("k", 5);
        // Clearing the results resets hasErrors but leaves values stored with put.
        runner.clearResults();
        assertFalse(runner.hasErrors());
        assertEquals(5, runner.get("k"));
    }

    @Test
    public void scriptTurnsIntoCalls() {
        String calls = "tstOpen(\"ClienteAtivo\");\ntstType(\"NOME\",\"Joao Silva\");\ntstRow(2);\n"
                + "tstAction(\"SAVE\");\ntstClick(\"Confirmar agora\");\ntstEnd();\n";
        InterfaceTestScriptLanguage script = new InterfaceTestScriptLanguage();
        // Blank lines and the unknown bogus command produce no call, and END stops the script
        // whatever its case. Names are converted, so cliente_ativo becomes ClienteAtivo and nome
        // becomes NOME.
        script.setScript("open cliente_ativo\ntype nome Joao Silva\nrow 2\n\naction save\nclick Confirmar agora\nbogus x\nEND");
        assertEquals(calls, script.getJavascript());
        // CRLF line ends must give the same calls as LF ones.
        script.setScript("open cliente_ativo\r\ntype nome Joao Silva\r\nrow 2\r\naction save\r\nclick Confirmar agora\r\nend\r\n");
        assertEquals(calls, script.getJavascript());
    }
}
