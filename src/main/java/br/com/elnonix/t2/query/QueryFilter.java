package br.com.elnonix.t2.query;

import br.com.elnonix.adsrt.lib.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Represents a query into a Field.
 */
public class QueryFilter {

    /**
     * The query operators available, by operator identifier.
     */
    private static Map<String, QueryOperator> operators = QueryOperator.getAllQueryOperators();
    /**
     * Null until the first addValues or setValues call.
     */
    private List<String> values;
    private QueryOperator queryOperator;

    public QueryFilter() {
    }

    /**
     * Creates an instance of QueryFilter from the queryValue, which should use the format required by a query string.
     *
     * @param queryValue value from the query string
     */
    public QueryFilter(String queryValue) {
        // Format is first value, operator id, then any further values, separated by "|". Example:
        // "1|b|9" is between 1 and 9, and "abc" alone uses the default operator. Empty input
        // leaves both operator and values null. An unknown id leaves the operator null.
        if (queryValue == null || queryValue.isEmpty()) {
            return;
        }
        // String.split drops trailing empty strings, so "5|b|" yields only "5" and "b".
        String[] parts = queryValue.split("\\|");
        if (parts.length == 1) {
            setQueryOperator(operators.get("d"));
            addValues(parts[0]);
        }
        else {
            setQueryOperator(operators.get(parts[1]));
            addValues(parts[0]);
            if (parts.length > 2) {
                for (int i = 2; i < parts.length; i++) {
                    addValues(parts[i]);
                }
            }
        }
    }

    /**
     * Returns the values used by a QueryOperator. Usually these values are used with a prepared statement.
     *
     * @return values used by the QueryOperator
     */
    public List<String> getValues() {
        return values;
    }

    /**
     * Replaces this query's values with the provided list.
     *
     * @param values the new values list.
     */
    public void setValues(List<String> values) {
        this.values = values;
    }

    /**
     * Adds all the provided values to this query's values list.
     *
     * @param newValues values to add to this query's values list.
     */
    public void addValues(String... newValues) {
        if (values == null) {
            values = new ArrayList<String>();
        }
        for (String value : newValues) {
            values.add(value);
        }
    }

    /**
     * Keeps all the values referred to by the <i>indexes</i>, and discart all the other values. For example:
     * <i>copyValues(1, 0)</i> keeps the values at <i>index</i> 1 and 0 (in that order) and discards all the other values.
     *
     * @param indexes values to keep.
     */
    protected void copyValues(int... indexes) {
        // Always builds a new list. Passing no indexes empties it, and an index past the end
        // throws.
        List<String> newValues = new ArrayList<String>();
        for (int i : indexes) {
            newValues.add(values.get(i));
        }
        values = newValues;
    }

    /**
     * Returns a query string in the format: <i>values|operation</i>. Example: "Oscar|s". This method is mostly used when
     * creating a Link to another URL.
     *
     * @return a query string.
     */
    public String getQueryString() {
        // Rebuilds the constructor's format: first value, operator id, then the remaining values.
        // Example: values 1 and 9 with "b" give "1|b|9". With no values, the result is "|b".
        // A null operator gives "", which parses back to no condition.
        if (queryOperator == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (values == null || values.isEmpty()) {
            return QueryOperator.QUERY_SEPARATOR + queryOperator.getOperator();
        }
        else {
            boolean first = true;
            for (String value : values) {
                if (out.length() > 0) {
                    out.append(QueryOperator.QUERY_SEPARATOR);
                }
                out.append(value);
                if (first) {
                    first = false;
                    out.append(QueryOperator.QUERY_SEPARATOR);
                    out.append(queryOperator.getOperator());
                }
            }
        }
        return out.toString();
    }

    /**
     * Returns the number of "not empty" values.
     *
     * @return number of "not empty" values.
     */
    public int count() {
        // Blank means null or empty. Operators treat a count of 0 as no condition.
        int count = 0;
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the expression used in the "where" clause, in the format (for example): "count > ?".
     *
     * @param column the column name.
     *
     * @return expression used in the "where" clause
     */
    public String getWhereExpression(String column) {
        // A null operator, from empty input or an unknown id, gives no condition.
        if (getQueryOperator() == null) {
            return null;
        }
        return getQueryOperator().getWhereExpression(column, this);
    }

    public void setQueryOperator(QueryOperator queryOperator) {
        this.queryOperator = queryOperator;
    }

    public QueryOperator getQueryOperator() {
        return queryOperator;
    }

    /**
     * Returns a human-readable text, representing this query.
     *
     * @param field the queried field, used for its label and value formatting.
     *
     * @return a human-readable text, representing this query.
     */
    public String toQueryText(Field field) {
        // Returns empty text when there are no values or the first value is empty. Each value is
        // set on a clone of the field, not the field itself, and rendered with toText. Example:
        // label, operator label, then "1 e 9" for a between.
        StringBuilder out = new StringBuilder(100);
        if (getValues() == null || getValues().isEmpty()) {
            return "";
        }
        if ("".equals(getValues().get(0))) {
            return "";
        }
        QueryOperator oper = getQueryOperator();
        if (oper == null) {
            return "";
        }
        out.append(field.getLabel()).append(" ").append(oper.getLabel()).append(" ");
        boolean first = true;
        Field clone = field.clone();
        for (String val : getValues()) {
            if (first) {
                first = false;
            }
            else {
                out.append(oper.getSeparatorText());
            }
            clone.setValue(val);
            out.append(clone.toText());
        }
        return out.toString();
    }
}
