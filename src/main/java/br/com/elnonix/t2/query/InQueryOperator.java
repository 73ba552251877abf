package br.com.elnonix.t2.query;

/**
 * Queries a Field using one of the operators: in, not in. The field may not contain "blank" values.
 */
public final class InQueryOperator extends QueryOperator {

    private final boolean not;
    private final String operator;
    private final String label;

    /**
     * Creates an instance of InQueryOperator. If <i>not</i> is true, then the operator not-in is created.
     *
     * @param not is this a not-in operator?
     */
    public InQueryOperator(boolean not) {
        this.not = not;
        this.operator = not ? "ni" : "i";
        this.label = not ? message("RT.QUERY.NOT_IN", "não é nenhum destes") : message("RT.QUERY.IN", "é um destes");
    }

    /**
     * Adds one placeholder per value, blank ones included, so the placeholder count matches the
     * unchanged value list. Example: three values give "col in (?, ?, ?)", and not-in inserts
     * "not" before "in". Returns null when every value is blank.
     */
    @Override
    public String getWhereExpression(String column, QueryFilter field) {
        if (field.count() == 0) {
            return null;
        }
        StringBuilder out = new StringBuilder(column);
        if (not) {
            out.append(" not");
        }
        out.append(" in (");
        boolean first = true;
        for (String value : field.getValues()) {
            if (first) {
                first = false;
            }
            else {
                out.append(", ");
            }
            out.append("?");
            //Values over here should not be changed
        }
        out.append(")");
        return out.toString();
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
        return 9;
    }

    @Override
    public String getSeparatorText() {
        return ", ";
    }
}
