/*
 * Builds a single-value condition from the filter's first value: "like" when that value contains %
 * or _, otherwise "=".
 */
package br.com.elnonix.t2.query;

/**
 * Queries a Field using the default operator: like when the value contains a like wildcard (% or _), = otherwise.
 */
public final class DefaultQueryOperator extends QueryOperator {

    @Override
    public String getWhereExpression(String column, QueryFilter field) {
        if (field.count() == 0) {
            return null;
        }
        // Keeps only index 0, so the single ? gets exactly one parameter; for example "ab%" on
        // column name gives "name like ?".
        field.copyValues(0);
        String value = field.getValues().get(0);
        if (value.contains("%") || value.contains("_")) {
            return column + " like ?";
        }
        else {
            return column + " = ?";
        }
    }

    @Override
    public String getOperator() {
        return "d";
    }

    @Override
    public String getLabel() {
        return message("RT.QUERY.DEFAULT", "igual a");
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
