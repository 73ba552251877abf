/*
 * Base for the header or footer output of one break; ReportBreak.header or footer attaches it, and
 * level and attributes are read through that break.
 */
package br.com.elnonix.report;

import br.com.elnonix.adsrt.lib.AbstractField;

public abstract class ReportBlock {

    private ReportBreak reportBreak;

    public abstract void block();

    public ReportBreak getReportBreak() {
        return reportBreak;
    }

    public void setReportBreak(ReportBreak reportBreak) {
        this.reportBreak = reportBreak;
    }

    public int getLevel() {
        return getReportBreak().getLevel();
    }

    public AbstractField[] getAttributes() {
        return getReportBreak().getAttributes();
    }

    public String margin(int factor) {
        // Indent starts at zero for level 1 and grows per level, e.g. level 3 with factor 2 gives
        // four spaces.
        return "                                               ".substring(0, (getLevel()-1)*factor);
    }

}
