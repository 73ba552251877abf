/*
 * Collects pass/fail results of assertions in call order and counts the failures. hasErrors
 * reports whether any assertion failed since the last clearResults. It also holds a key-value
 * store through which tests can share objects.
 */
package br.com.elnonix.adsrt.lib;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UnitTestsRunner {
    private ArrayList<UnitTestResult> testResults;

    private int errors;

    private Hashtable objectRepository; ;

    public UnitTestsRunner() {
        super();
        clearResults();
        objectRepository = new Hashtable();
    }

    public List<UnitTestResult> getResults() {
        return this.testResults;
    }

    /**
     * Replaces the list rather than emptying it, so a list obtained earlier from getResults keeps
     * its old results.
     */
    public void clearResults() {
        this.testResults = new ArrayList<UnitTestResult>();
        errors = 0;
    }

    public boolean hasErrors() {
        return errors > 0;
    }

    public void assertTrue(String title) {
        assertTrue(title, true);
    }

    public void error(String title) {
        assertTrue(title, false);
    }

    public void assertTrue(String title, boolean result) {
        testResults.add(new UnitTestResult(title, result));
        if (!result) {
            errors++;
        }
    }

    /**
     * expected must be non-null. On a mismatch actual must be non-null too.
     */
    public void assertEquals(String title, Object expected, Object actual) {
        // Uses expected.equals, so Integer 1 against Long 1L fails, giving a message such as
        // "title - Esperado: 1 - Obtido: 1".
        if (expected.equals(actual)) {
            // Fine
            assertTrue(title, true);
        } else {
            assertTrue(title + " - Esperado: " + expected.toString() + " - Obtido: " + actual.toString(), false);
        }
    }

    /*
     * Repositório de objetos.
     */
    public Object get(String key) {
        return objectRepository.get(key);
    }

    public void put(String key, Object value) {
        // Hashtable rejects null keys and null values with a NullPointerException.
        objectRepository.put(key, value);
    }
}
