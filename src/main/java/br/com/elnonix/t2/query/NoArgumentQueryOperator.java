package br.com.elnonix.t2.query;

/**
 * Queries a Field using one of the operators: is null, is not null.
 */
public final class NoArgumentQueryOperator extends QueryOperator {

    private final String operation;
    private final String operator;
    private final String label;

    /**
     * Creates an instance of NoArgumentQueryOperator. If <i>not</i> is true, then the operator is-not-null is created.
     *
     * @param not is this a not-null operator?
     */
    public NoArgumentQueryOperator(boolean not) {
        this.operator = not ? "nn" : "n";
        this.operation = not ? " is not null" : " is null";
        this.label = not ? message("RT.QUERY.IS_NOT_NULL", "não é nulo") : message("RT.QUERY.IS_NULL", "é nulo");
    }

    /**
     * This condition uses no placeholder, so all values are discarded to leave nothing to bind.
     * This works even when the filter has no value list, since no index is read.
     */
    @Override
    public String getWhereExpression(String column, QueryFilter field) {
        field.copyValues();
        return column + operation;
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
        return 0;
    }

    @Override
    public String getSeparatorText() {
        return null;
    }
}
