/*
 * Tracks the smallest text value, by String.compareTo, seen since the last reset, and copies it
 * into the result field after each row.
 */
package br.com.elnonix.report;

import br.com.elnonix.adsrt.dom.DomText;

public class MinTextAggregator extends Aggregator{

    private String min;
    private DomText resultField;
    private DomText attribute;

    public MinTextAggregator(DomText resultField, DomText attribute) {
        this.resultField = resultField;
        this.attribute = attribute;
        reset();
    }

    @Override
    public void aggregate() {
        // The first row after reset is taken as is, even when null; later rows count only when not
        // null and smaller, e.g. after "B", "C" is ignored and "A" replaces it.
        if (min==null ||
                (attribute.isNotNull() && min.compareTo(attribute.toString())>0)) {
            min = attribute.toString();
        }
        resultField.setValue(min);
    }

    @Override
    public void reset() {
        min = null;
    }

}
