/*
 * Tracks the greatest text value, by String.compareTo, seen since the last reset, and copies it
 * into the result field after each row.
 */
package br.com.elnonix.report;

import br.com.elnonix.adsrt.dom.DomText;

public class MaxTextAggregator extends Aggregator{

    private String max;
    private DomText resultField;
    private DomText attribute;

    public MaxTextAggregator(DomText resultField, DomText attribute) {
        this.resultField = resultField;
        this.attribute = attribute;
        reset();
    }

    @Override
    public void aggregate() {
        // The first row after reset is taken as is, even when null; later rows count only when not
        // null and greater, e.g. after "B", "A" is ignored and "C" replaces it.
        if (max==null ||
                (attribute.isNotNull() && max.compareTo(attribute.toString())<0)) {
            max = attribute.toString();
        }
        resultField.setValue(max);
    }

    @Override
    public void reset() {
        max = null;
    }


}
