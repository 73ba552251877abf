package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.util.ObjectUtil;

/**
 * A field of a report break with its usage: "key" fields mark the break, "sum", "count", "avg",
 * "min" and "max" fields are totalled for each group.
 */
public class BreakItem {

    private Field field;
    private String usage;
    private Object lastValue;
    private double sum;
    private long count;
    private Double min;
    private Double max;

    /**
     * @return true when the key value changed since the last process().
     */
    public boolean isBreaked() {
        return !ObjectUtil.equals(lastValue, field.getValue());
    }

    /**
     * Takes the field's current value into the totals of the group.
     */
    public void process() {
        lastValue = field.getValue();
        count++;
        Double value = ObjectUtil.toDouble(lastValue);
        if (value != null) {
            sum += value;
            min = min == null ? value : Math.min(min, value);
            max = max == null ? value : Math.max(max, value);
        }
    }

    public void resset() {
        sum = 0;
        count = 0;
        min = null;
        max = null;
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public double getSum() {
        return sum;
    }

    public long getCount() {
        return count;
    }

    public double getAvg() {
        return count == 0 ? 0 : sum / count;
    }

    public Double getMin() {
        return min;
    }

    public Double getMax() {
        return max;
    }
}
