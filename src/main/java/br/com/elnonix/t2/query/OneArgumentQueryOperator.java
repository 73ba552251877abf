package br.com.elnonix.t2.query;

/**
 * Queries a Field using an operator involving only one argument. The field may not contain "blank" values.
 */
public final class OneArgumentQueryOperator extends QueryOperator {

    private final String operation;
    private final String label;
    private final String operator;

    /**
     * Creates an instance of OneArgumentQueryOperator.
     *
     * @param operator the operator identifier, such as !=, l, nl etc.
     * @param operation the database operation. Example: "like"  or  "not like".
     * @param label the human-readable label. Example: "contains".
     */
    public OneArgumentQueryOperator(String operator, String operation, String label) {
        // Stored as " operation ?". For example, the "!=" operator built with "<>" yields "col <>
        // ?" once appended to a column.
        this.operation = " " + operation + " ?";
        this.operator = operator;
        this.label = label;
    }

    /**
     * Only the first value is bound and any others are dropped. Returns null when every value is
     * blank.
     */
    @Override
    public String getWhereExpression(String column, QueryFilter field) {
        if (field.count() == 0) {
            return null;
        }
        field.copyValues(0);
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
        return 1;
    }

    @Override
    public String getSeparatorText() {
        return null;
    }
}
