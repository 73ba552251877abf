package br.com.elnonix.sql;

/**
 * Test if first parameter is less or equal to second parameter
 *
 */
public class LessOrEqualFilter extends AbstractFilter {

    private Object attr1;
    private Object attr2;

    public LessOrEqualFilter(Object attr1, Object attr2) {
        this.attr1 = attr1;
        this.attr2 = attr2;
        // Both operands are saved in the same left-to-right order in which they appear in the
        // rendered expression.
        saveParameter(attr1);
        saveParameter(attr2);
    }
    
    @Override
    public String getWhereExpression() {
        return stringExpression(attr1) + " <= " + stringExpression(attr2);
    }
}
