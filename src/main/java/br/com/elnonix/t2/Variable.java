package br.com.elnonix.t2;

/**
 * <p>Represents variables used by the program itself, such as parameters that
 * may be edited by the user, and techniques such as counters and states.</p>
 */
public interface Variable {
    /**
     * <p>Returns the current value of the variable.</p>
     *
     * @return the current value
     */
    public Object getValue();
    /**
     * <p>
     *   Changes the variable value. Read-only variables may reject the change.</p>
     */
    public void setValue(Object value);
}
