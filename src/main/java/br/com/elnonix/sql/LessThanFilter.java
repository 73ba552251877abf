/*
 * Renders a strict less-than SQL comparison of two operands, each formatted by the inherited
 * stringExpression; both operands go to saveParameter in constructor order.
 */
package br.com.elnonix.sql;

/**
 * Test if first parameter is less than second parameter
 *
 */
public class LessThanFilter extends AbstractFilter {

    private Object attr1;
    private Object attr2;

    public LessThanFilter(Object attr1, Object attr2) {
        this.attr1 = attr1;
        this.attr2 = attr2;
        saveParameter(attr1);
        saveParameter(attr2);
    }

    @Override
    public String getWhereExpression() {
        return stringExpression(attr1) + " < " + stringExpression(attr2);
    }
}
