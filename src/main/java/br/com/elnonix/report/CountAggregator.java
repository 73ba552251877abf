/*
 * Counts the rows seen since the last reset and writes the running count into the result field
 * after each row.
 */
package br.com.elnonix.report;

import br.com.elnonix.adsrt.lib.AbstractField;

public class CountAggregator extends Aggregator{

    int count;

    public CountAggregator(AbstractField resultField) {
        setResult(resultField);
        reset();
    }

    @Override
    public void aggregate() {
        count++;
        getResult().setValue(count);
    }

    @Override
    public void reset() {
        // Only the counter is cleared; the result field keeps its last value until the next
        // aggregate.
        count = 0;
    }

}
