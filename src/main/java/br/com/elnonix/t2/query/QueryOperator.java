package br.com.elnonix.t2.query;

import br.com.elnonix.adsrt.lib.BaseRuntime;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an operator used in a SQL expression.
 */
public abstract class QueryOperator {

    /**
     * Separates values and the operator id in the query-string format "value|op|value...".
     */
    public static final String QUERY_SEPARATOR = "|";
    private static Map<String, QueryOperator> queryOperators;

    //Used to translate/re-format
    private String separatorText;

    /**
     * Returns the SQL condition for the column with ? placeholders, or null for no condition. It
     * may rewrite the filter's values so they line up, in order, with those placeholders.
     */
    public abstract String getWhereExpression(String column, QueryFilter field);

    public abstract String getOperator();

    public abstract String getLabel();

    /**
     * Number of input values the operator takes: 0 for the null checks, 1 for single comparisons,
     * 2 for between.
     */
    public abstract int getFields();

    /**
     * Returns the corresponding QueryOperator from the operator.
     *
     * @param operator the operator
     *
     * @return the corresponding QueryOperator from the operator.
     */
    public static QueryOperator getQueryOperator(String operator) {
        return getAllQueryOperators().get(operator);
    }

    /**
     * Returns all the QueryOperators.
     *
     * @return all the QueryOperators.
     */
    public static Map<String, QueryOperator> getAllQueryOperators() {
        // Built lazily on first use and shared afterwards; map order is the order listed here.
        // Labels are translated when the operators are built, through the runtime context current
        // at that moment, and are kept from then on. QueryFilter triggers this when its class is
        // initialised.
        if (queryOperators == null) {
            queryOperators = new LinkedHashMap<String, QueryOperator>();
            addQueryOperator(new DefaultQueryOperator());
            addQueryOperator(new SearchQueryOperator(true));
            addQueryOperator(new SearchQueryOperator(false));
            addQueryOperator(new OneArgumentQueryOperator("=", "=", message("RT.QUERY.EQUALS", "igual a")));
            addQueryOperator(new OneArgumentQueryOperator("!=", "<>", message("RT.QUERY.NOT_EQUALS", "diferente de")));
            addQueryOperator(new OneArgumentQueryOperator("l", "like", message("RT.QUERY.LIKE", "parecido com")));
            addQueryOperator(new OneArgumentQueryOperator("nl", "not like", message("RT.QUERY.NOT_LIKE", "não é parecido com")));
            addQueryOperator(new OneArgumentQueryOperator("<", "<", message("RT.QUERY.LESS_THAN", "menor que")));
            addQueryOperator(new OneArgumentQueryOperator("<=", "<=", message("RT.QUERY.OR_LESS", "menor ou igual a")));
            addQueryOperator(new OneArgumentQueryOperator(">", ">", message("RT.QUERY.GREATER_THAN", "maior que")));
            addQueryOperator(new OneArgumentQueryOperator(">=", ">=", message("RT.QUERY.OR_GREATER", "maior ou igual a")));
            addQueryOperator(new BetweenQueryOperator(false));
            addQueryOperator(new BetweenQueryOperator(true));
            addQueryOperator(new InQueryOperator(false));
            addQueryOperator(new InQueryOperator(true));
            addQueryOperator(new NoArgumentQueryOperator(false));
            addQueryOperator(new NoArgumentQueryOperator(true));
        }
        return queryOperators;
    }

    /**
     * Returns a map containing only the provided QueryOperators, placed in the order provided.
     * Example: <i>getQueryOperators("s", "d", "nn")</i> returns a map containing (in this order):
     * SearchQueryOperator (false), DefaultQueryOperator and NoArgumentQueryOperator (true).
     *
     * @param operators operator identifiers.
     *
     * @return a map containing only the provided QueryOperators
     */
    public static Map<String, QueryOperator> getQueryOperators(String... operators) {
        // An unknown id maps to null but still keeps its slot in the given order.
        LinkedHashMap<String, QueryOperator> out = new LinkedHashMap<String, QueryOperator>();
        for (String operator : operators) {
            out.put(operator, getAllQueryOperators().get(operator));
        }
        return out;
    }

    /**
     * Returns a map with all the QueryOperators except the QueryOperators provided.
     * Example: <i>getQueryOperatorsExcept("s", "d", "nn")</i> returns a map containing (in this order):
     * SearchQueryOperator (true), OneArgumentQueryOperator (=), etc (depending on what
     * query operators have been defined in getAllQueryOperators()).
     *
     * @param operators operators to remove from the map.
     *
     * @return a map containing all the QueryOperators except the QueryOperators provided
     */
    public static Map<String, QueryOperator> getQueryOperatorsExcept(String... operators) {
        // Keeps the order of the full operator list. Unknown ids passed in are simply ignored.
        List list = Arrays.asList(operators);
        LinkedHashMap<String, QueryOperator> out = new LinkedHashMap<String, QueryOperator>();
        for (QueryOperator qo : getAllQueryOperators().values()) {
            if (!list.contains(qo.getOperator())) {
                out.put(qo.getOperator(), qo);
            }
        }
        return out;
    }

    /**
     * An operator with an id already present replaces the earlier one.
     */
    private static void addQueryOperator(QueryOperator queryOperator) {
        queryOperators.put(queryOperator.getOperator(), queryOperator);
    }

    @Override
    public String toString() {
        return getLabel();
    }

    /**
     * Sets the separator text (used to format the value).
     *
     * @param separatorText the text placed between values.
     */
    public void setSeparatorText(String separatorText) {
        this.separatorText = separatorText;
    }

    /**
     * Returns the formatted separator text (used to format the value).
     *
     * @return the formatted separator text (used to format the value).
     */
    public String getSeparatorText() {
        return separatorText;
    }

    /**
     * Translated text for the key, falling back to defaultMessage. This needs a current runtime
     * context. The one-key and parameter forms use the key itself as the fallback.
     */
    public static String message(String key, String defaultMessage, Object... arguments) {
        return BaseRuntime.getContext().getTranslator().message(key, defaultMessage, arguments);
    }

    public static String message(String key) {
        return BaseRuntime.getContext().getTranslator().message(key, key);
    }

    public static String message(String key, Object[] parameters) {
        return BaseRuntime.getContext().getTranslator().message(key, key, parameters);
    }
}
