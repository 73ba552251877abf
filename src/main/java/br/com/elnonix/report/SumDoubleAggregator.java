/*
 * Sums a double field across the rows of a group and writes the running total into the result
 * field after each row.
 */
package br.com.elnonix.report;

import br.com.elnonix.adsrt.dom.DomDouble;

public class SumDoubleAggregator extends Aggregator{

    private double total ;
    private DomDouble sumField;
    private DomDouble attribute;

    public SumDoubleAggregator(DomDouble sumField, DomDouble attribute) {
        this.sumField = sumField;
        this.attribute = attribute;
        reset();
    }

    @Override
    public void aggregate() {
        total += attribute.getValue();
        sumField.setValue(total);
    }

    @Override
    public void reset() {
        // Only the internal total is cleared; the result field keeps its value until the next row.
        total = 0D;
    }

}
