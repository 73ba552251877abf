/*
 * Turns the first value into a case-insensitive word search. The value is split on single spaces,
 * and each word adds an UPPER(column) like or not like test, with the tests joined by "and". The
 * filter's values are then replaced by one %WORD% parameter per word.
 */
package br.com.elnonix.t2.query;

import java.util.ArrayList;

/**
 * Queries a Field using like/not like operators, with the sql % sign placed before and after every string element.
 * The field may not contain "blank" values.
 */
public final class SearchQueryOperator extends QueryOperator {

    private final String operator;
    private final String label;
    private final String operation;

    public SearchQueryOperator(boolean not) {
        this.operator = not ? "ns" : "s";
        this.label = not ? message("RT.QUERY.NOT_CONTAINS", "não contém") : message("RT.QUERY.CONTAINS", "contém");
        this.operation = not ? " not like ?" : " like ?";
    }

    @Override
    public String getWhereExpression(String column, QueryFilter field) {
        if (field.count() == 0) {
            return null;
        }
        String value = field.getValues().get(0);
        StringBuilder out = new StringBuilder();
        // For example, "ab cd" on column name gives "UPPER(name)  like ? and UPPER(name)  like ?"
        // with %AB% and %CD%. Two spaces in a row yield an empty word, whose parameter is "%%".
        String[] words = value.split(" ");
        ArrayList<String> newValues = new ArrayList<String>();
        for (String word : words) {
            if (out.length() > 0) {
                out.append(" and ");
            }
            out.append("UPPER(").append(column).append(") ").append(operation);
            newValues.add("%" + word.toUpperCase() + "%");
        }
        // Replacing the values, not adding to them, keeps the parameter count equal to the number
        // of ? placeholders.
        field.setValues(newValues);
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
        return 1;
    }

    @Override
    public String getSeparatorText() {
        return null;
    }
}
