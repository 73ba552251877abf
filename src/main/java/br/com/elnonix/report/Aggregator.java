/*
 * Base for running totals over report rows: aggregate folds the current row into a result field,
 * and reset starts a new group.
 */
package br.com.elnonix.report;

import br.com.elnonix.adsrt.lib.AbstractField;

public abstract class Aggregator {

    private AbstractField result;

    public AbstractField getResult() {
        return result;
    }

    public void setResult(AbstractField result) {
        this.result = result;
    }

    public abstract void aggregate();

    public abstract void reset();
}
