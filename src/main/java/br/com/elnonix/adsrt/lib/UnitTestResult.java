package br.com.elnonix.adsrt.lib;

/**
 * The outcome of one assertion of the UnitTestsRunner.
 */
public class UnitTestResult {

    private final String title;
    private final boolean passed;

    public UnitTestResult(String title, boolean passed) {
        this.title = title;
        this.passed = passed;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPassed() {
        return passed;
    }
}
