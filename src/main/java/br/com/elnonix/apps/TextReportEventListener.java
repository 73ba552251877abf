package br.com.elnonix.apps;

/**
 * Ouvidor para evento interno de TextReport.
 *
 */
public interface TextReportEventListener {
    /**
     * Receives the report itself, so it can add lines through p, print or println.
     */
    public void execute(TextReport report);
}
