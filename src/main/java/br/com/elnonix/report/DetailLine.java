/*
 * Base for the per-row output of a report; ReportModel.detail links it to the model, and block
 * runs once for each record read.
 */
package br.com.elnonix.report;

public abstract class DetailLine {
    private ReportModel report;

    public abstract void block();

    public ReportModel getReport() {
        return report;
    }

    public void setReport(ReportModel report) {
        this.report = report;
    }

    public int getBreakLevels() {
        return getReport().getBreakLevels();
    }

    public String margin(int factor) {
        // Indents by break count times factor, e.g. two levels with factor 2 give four spaces; the
        // product must stay within the literal's length.
        return "                                               ".substring(0, getBreakLevels()*factor);
    }

}
