/*
 * Sums an integer field across a group's rows in a long, and writes the running total as a Long
 * into the result field after each row.
 */
package br.com.elnonix.report;

import br.com.elnonix.adsrt.dom.DomInteger;

public class SumIntegerAggregator extends Aggregator{

    private long total ;
    private DomInteger sumField;
    private DomInteger attribute;

    public SumIntegerAggregator(DomInteger sumField, DomInteger attribute) {
        this.sumField = sumField;
        this.attribute = attribute;
        reset();
    }

    @Override
    public void aggregate() {
        total += attribute.getValue();
        sumField.setValue(Long.valueOf(total));
    }

    @Override
    public void reset() {
        // Only the internal total is cleared; the result field keeps its value until the next row.
        total = 0;
    }

}
