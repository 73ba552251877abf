package br.com.elnonix.t2.query;

import java.util.List;

/**
 * Queries a Field using between/not between operators.
 */
public final class BetweenQueryOperator extends QueryOperator {

    private final boolean not;
    private final String operator;
    private final String label;

    /**
     * Creates an instance of BetweenQueryOperator. If <i>not</i> is true, then the operator not-between is created.
     *
     * @param not is this a not-between operator?
     */
    public BetweenQueryOperator(boolean not) {
        this.not = not;
        this.operator = not ? "nb" : "b";
        this.label = not ? message("RT.QUERY.NOT_BETWEEN", "não entre") : message("RT.QUERY.BETWEEN", "entre");
        setSeparatorText(" " + message("RT.QUERY.BETWEEN_SEPARATOR", "e") + " ");
    }

    /**
     * Uses only the first two values. If one bound is blank, the condition becomes a one-sided
     * comparison. Example: with only a lower bound of 5, between gives "col >= ?" and not-between
     * gives "col < ?", both bound to 5.
     */
    @Override
    public String getWhereExpression(String column, QueryFilter field) {
        if (field.count() == 0) {
            return null;
        }
        List<String> values = field.getValues();
        String v0 = values.size() > 0 ? values.get(0) : null;
        String v1 = values.size() > 1 ? values.get(1) : null;
        // With both bounds blank there is no condition, and the value list is emptied.
        if (isEmpty(v0) && isEmpty(v1)) {
            field.copyValues();
            return null;
        }
        if (isEmpty(v1)) {
            field.copyValues(0);
            return column + (not ? " < ?" : " >= ?");
        }
        if (isEmpty(v0)) {
            field.copyValues(1);
            return column + (not ? " > ?" : " <= ?");
        }
        //Neither one is empty: use between. ModelQuery puts the lower bound first, comparing the
        // field's values, so "150","50" and dates in either order both work.
        field.copyValues(0, 1);
        return column + (not ? " not" : "") + " between ? and ?";
    }

    private boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }

    @Override
    public String getOperator() {
        return operator;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getFields() {
        return 2;
    }
}
