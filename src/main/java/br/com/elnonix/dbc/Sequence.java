/*
 * Holds a database sequence's name and starting value, which stay null and 0 until set.
 */
package br.com.elnonix.dbc;

public class Sequence {
    private String name;
    private long initialValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(long initialValue) {
        this.initialValue = initialValue;
    }
}
