/*
 * Describes one grouping level of a report: the fields that define a group, optional header and
 * footer blocks, and the aggregators fed on each row. For each record, ReportModel calls
 * isBreaking and copy to detect a group change. It then calls footing, resetAggregators, heading
 * and invokeAggregators in that order. The change test compares each field's string form with the
 * value stored by the last copy.
 */
package br.com.elnonix.report;

import br.com.elnonix.adsrt.dom.DomDouble;
import br.com.elnonix.adsrt.dom.DomInteger;
import br.com.elnonix.adsrt.dom.DomText;
import br.com.elnonix.adsrt.lib.AbstractField;

import java.util.ArrayList;

public class ReportBreak {

    private ReportBlock headerBlock;
    private ReportBlock footerBlock;
    private AbstractField[] attributes;
    /**
     * String snapshots of the attributes from the previous row, index-aligned with attributes;
     * null until the first copy.
     */
    private String[] oldAttributes;
    /**
     * Zero means not yet numbered; ReportModel.add then assigns the next automatic level.
     */
    private int breakLevel = 0;
    /**
     * Run in insertion order on every row, whatever level broke.
     */
    private ArrayList<Aggregator> aggregators = new ArrayList<Aggregator>();

    private ReportModel report;

    public ReportBreak() {
    }

    public ReportBreak(AbstractField... attributes) {
        this();
        on(attributes);
    }

    public ReportBreak(int breakLevel, AbstractField... attributes) {
         this(attributes);
         setLevel(breakLevel);
    }

    /**
     * Sets the block's back-link so its margin and attributes come from this break; returns this
     * for chaining, as footer does.
     */
    public ReportBreak header(ReportBlock block) {
        block.setReportBreak(this);
        headerBlock = block;
        return this;
    }

    public ReportBreak footer(ReportBlock block) {
        block.setReportBreak(this);
        footerBlock = block;
        return this;
    }


    public ReportBreak on(AbstractField...attributes) {
        this.attributes = attributes;
        // A fresh snapshot array means the next isBreaking reports a change.
        oldAttributes = new String[attributes.length];
        return this;
    }

    public AbstractField[] getAttributes() {
        return attributes;
    }

    public void heading() {
        if (headerBlock!=null)
        headerBlock.block();
    }

    public void footing() {
        if (footerBlock!=null)
        footerBlock.block();
    }

    public int getLevel() {
        return breakLevel;
    }

    void setLevel(int breakLevel) {
        this.breakLevel = breakLevel;
    }

    /**
     * True when any attribute's string form differs from its snapshot or has no snapshot yet, so a
     * first row breaks whenever there is at least one attribute; every field is compared, with no
     * early exit.
     */
    public boolean isBreaking() {
        boolean out = false;
        for (int i=0; i<attributes.length; i++) {
            if (oldAttributes[i] == null || !attributes[i].toString().equals(oldAttributes[i])) {
                out = true;
            }
        }
        return out;
    }

    /**
     * Must run after isBreaking for each row, otherwise the next comparison uses stale values.
     */
    public void copy() {
        for (int i=0; i<attributes.length; i++) {
            oldAttributes[i] = attributes[i].toString();
        }

    }


    /**
     * Registers a row counter for this group and returns the field that will hold it; the
     * overloads without a result field create a new one.
     */
    public DomInteger countOn() {
        return countOn(new DomInteger());
    }

    public DomInteger countOn(DomInteger resultField) {
        aggregators.add(new CountAggregator(resultField));
        return resultField;
    }

    public DomInteger sumOn(DomInteger attribute) {
        return sumOn(new DomInteger(), attribute);
    }

    public DomInteger sumOn(DomInteger resultField, DomInteger attribute) {
        aggregators.add(new SumIntegerAggregator(resultField, attribute));
        return resultField;
    }

    public DomDouble sumOn(DomDouble attribute) {
        return sumOn(new DomDouble(), attribute);
    }

    public DomDouble sumOn(DomDouble resultField, DomDouble attribute) {
        aggregators.add(new SumDoubleAggregator(resultField, attribute));
        return resultField;
    }

    /**
     * Max and min keep the greatest or smallest non-null text per group, using the same
     * add-and-return pattern as the sums.
     */
    public DomText maxOn(DomText attribute) {
        return maxOn(new DomText(), attribute);
    }

    public DomText maxOn(DomText resultField, DomText attribute) {
        aggregators.add(new MaxTextAggregator(resultField, attribute));
        return resultField;
    }

    public DomText minOn(DomText attribute) {
        return minOn(new DomText(), attribute);
    }

    public DomText minOn(DomText resultField, DomText attribute) {
        aggregators.add(new MinTextAggregator(resultField, attribute));
        return resultField;
    }

    /**
     * Called for every row after any resets, so result fields hold totals that include the current
     * row.
     */
    public void invokeAggregators() {
        for (Aggregator ag : aggregators) {
            ag.aggregate();
        }
    }

    public void resetAggregators() {
        for (Aggregator ag : aggregators) {
            ag.reset();
        }
    }

    public ReportModel getReport() {
        return report;
    }

    public void setReport(ReportModel report) {
        this.report = report;
    }

}
