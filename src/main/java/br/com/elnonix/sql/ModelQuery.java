package br.com.elnonix.sql;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.adsrt.lib.RecordNotFoundException;
import br.com.elnonix.t2.Paginator;
import br.com.elnonix.t2.exception.TooManyRecords;
import br.com.elnonix.t2.exception.UnexpectedException;
import br.com.elnonix.t2.query.BetweenQueryOperator;
import br.com.elnonix.t2.query.QueryFilter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

/**
 * SQL generator for select statements from simple data models.
 * 
 * 
 */
public class ModelQuery {

    /**
     * Select expressions (columns)
     */
    private List<SelectColumn> select;
    /**
     * FROM expression and JOIN tables
     */
    private List<SelectTable> from;
    /**
     * WHERE expression
     */
    private StringBuilder where = new StringBuilder();
    /**
     * ORDER BY expression
     */
    private StringBuilder order = new StringBuilder();
    /**
     * Index of first row to be retrieved. First row is 0.
     */
    private Integer offset;
    /**
     * Number of rows to be retrieved
     */
    private Integer limit;
    /**
     * GROUP BY expression
     */
    private StringBuilder group = new StringBuilder();
    /**
     * Query parameters
     */
    private List<Object> parameters = new ArrayList<Object>();
    /**
     * close() releases only the statement and result set, never this connection.
     */
    private Connection connection;
    /**
     * Internal prepared statement
     */
    private PreparedStatement preparedStatement;
    /**
     * Internal resultset
     */
    private ResultSet resultSet;
    /**
     * SQL string, for native queries only
     */
    private String sql;
    /**
     * Controls whether SQL was provided by application of automatically
     * generated. Native queries are those supplied by application, bypassing
     * automatic query generation.
     */
    private boolean nativeQuery = false;
    /**
     * The SQL dialect in which to represent this statement
     */
    private SqlDialect dialect;
    /**
     * Filled only by filter(...). It stays null until then, so getFilteredFields may return null.
     */
    private ArrayList<Field> filteredFields;

    public ModelQuery(Connection conn) {
        this.connection = conn;
    }

    /**
     * @return the select
     */
    public List<SelectColumn> getSelect() {
        return select;
    }

    /**
     * @param select the select to set
     */
    public void setSelect(List<SelectColumn> select) {
        this.select = select;
    }

    /**
     * Adds a new column to this query's SELECT expression.
     *
     * @param column to be added
     */
    public void addSelect(SelectColumn column) {
        if (this.select == null) {
            this.select = new ArrayList<SelectColumn>();
        }
        this.select.add(column);
    }

    /**
     * Adds a new column to this query's SELECT expression and returns this
     * query. This method works similar to the addSelect(SelectColumn column)
     * method, but it returns the current query in order to support call
     * stringing
     *
     * @param column to be added
     * @return this query, enabling method call chaining
     */
    public ModelQuery select(SelectColumn column) {
        addSelect(column);
        return this;
    }

    /**
     * Adds a new SQL column to SELECT expression. This is basically an
     * auxiliar method that builds the newSelect object and adds it to SELECT
     * expression, simplifying the process
     *
     * @param column name
     * @return this query, allowing method call chaining
     */
    public ModelQuery select(String column) {
        addSelect(new SelectColumn(column, null));
        return this;
    }

    /**
     * Adds a new SQL column to SELECT expression. This is basically an
     * auxiliar method that builds the newSelect object and adds it to SELECT
     * expression, simplifying the process
     *
     * @param column column name
     * @param alias column alias
     * @return this query, allowing method call chaining
     */
    public ModelQuery select(String column, String alias) {
        addSelect(new SelectColumn(column, alias));
        return this;
    }

    /**
     * @return SQL version
     */
    public String getSelectSql() {
        // A null column list renders SELECT *. Columns are otherwise joined with ", " in insertion
        // order.
        if (getSelect() == null) {
            return "SELECT *";
        }
        StringBuilder out = new StringBuilder("SELECT ");
        boolean first = true;
        for (SelectColumn column : getSelect()) {
            if (first) {
                first = false;
            } else {
                out.append(", ");
            }
            out.append(column.toString());
        }
        return out.toString();
    }

    /**
     * @return the from expression
     */
    public List<SelectTable> getFrom() {
        return from;
    }

    /**
     * @param from the from expression
     */
    public void setFrom(List<SelectTable> from) {
        this.from = from;
    }

    /**
     * Adds a new table to the FROM expression. Updates query parameters with
     * the added table's parameters.
     *
     * @param table object that contains table informations
     */
    public void addFrom(SelectTable table, Object... parameters) {
        if (this.from == null) {
            this.from = new ArrayList<SelectTable>();
        }
        this.from.add(table);
        if (parameters != null) {
            // Parameters are bound strictly in the order they were added. The SQL, however, places
            // FROM and JOIN text before WHERE, so joins carrying parameters must be added before
            // WHERE conditions for the ? positions to line up.
            addParameters(parameters); // Add table's parameters to this query
        }
    }

    /**
     * Sets the base table of this query
     *
     * @param table name
     * @param alias table alias
     * @return this query, allowing method call chaining
     */
    public ModelQuery from(String table, String alias) {
        // This does not replace an earlier base table. Calling it twice adds a second FROM entry.
        SelectTable tab = new SelectTable("FROM", table, alias, null);
        addFrom(tab);
        return this;
    }

    /**
     * Adds a table and the relational expression informing how it should be
     * joined to other tables.
     *
     * @param table to be added to FROM expression
     * @param alias table alias to be used in query expressions
     * @param condition the joining condition
     * @param parameters condition parameters
     * @return this query, allowing method call chaining
     */
    public ModelQuery innerJoin(String table,
            String alias, String condition, Object... parameters) {
        SelectTable tab = new SelectTable("INNER JOIN",
                table, alias, condition);
        addFrom(tab, parameters); // Add join parameters to the query
        return this;
    }

    /**
     * Adds a table and the relational expression informing how it should be
     * joined to other tables.
     *
     * @param table the table to be added to FROM expression
     * @param alias table alias to be used in query expressions
     * @param condition the joining condition
     * @param parameters condition parameters
     * @return this query, allowing method call chaining
     */
    public ModelQuery leftJoin(String table,
            String alias, String condition, Object... parameters) {
        SelectTable tab = new SelectTable("LEFT JOIN", table,
                alias, condition);
        addFrom(tab, parameters); // Add join parameters to the query
        return this;
    }

    /**
     * Adds a table and the relational expression informing how it should be
     * joined to other tables.
     *
     * @param table the table to be added to FROM expression
     * @param alias table alias to be used in query expressions
     * @param condition the joining condition
     * @param parameters condition parameters
     * @return this query, allowing method call chaining
     */
    public ModelQuery rightJoin(String table,
            String alias, String condition, Object... parameters) {
        SelectTable tab = new SelectTable("RIGHT JOIN",
                table, alias, condition);
        addFrom(tab, parameters); // Add join parameters to the query
        return this;
    }

    /**
     * Adds a table and the relational expression informing how it should be
     * joined to other tables.
     *
     * @param table the table to be added to FROM expression
     * @param alias table alias to be used in query expressions
     * @param condition the joining condition
     * @param parameters condition parameters
     * @return this query, allowing method call chaining
     */
    public ModelQuery fullJoin(String table,
            String alias, String condition, Object... parameters) {
        SelectTable tab = new SelectTable("FULL JOIN", table,
                alias, condition);
        addFrom(tab, parameters); // Add join parameters to the query
        return this;
    }

    /**
     * @return modeled query FROM and JOINS expressions
     */
    public String getFromSql() {
        StringBuilder out = new StringBuilder();
        // from(...) or addFrom must have been called first, because the table list is not
        // null-checked here.
        for (SelectTable table : from) {
            out.append(" " + table.toString());
        }
        return out.toString();
    }

    /**
     * @return the WHERE expression
     */
    public String getWhere() {
        return where.toString();
    }

    /**
     * @param whereExpression the WHERE expression to set
     */
    public void setWhere(String whereExpression) {
        where = new StringBuilder(whereExpression);
    }

    /**
     * @param whereExpression the WHERE expression to set
     * @param parameters the query parameters
     */
    public void setWhere(String whereExpression, Object... parameters) {
        where = new StringBuilder(whereExpression);
        // The expression is replaced, but the new parameters are appended to those already
        // present.
        addParameters(parameters);
    }

    /**
     * @param whereExpression the WHERE expression be added
     */
    public void addWhere(String whereExpression) {
        // Null or empty expressions are ignored, so no dangling AND is produced.
        if (whereExpression == null || whereExpression.isEmpty()) {
            return;
        }
        if (where == null) {
            setWhere(whereExpression);
        } else if (where.length() > 0) {
            where.append(" AND ").append(whereExpression);
        } else {
            where.append(whereExpression);
        }
    }

    /**
     * Adds WHERE expression to query
     *
     * @param whereExpression
     * @param parameters
     */
    public void addWhere(String whereExpression, Object... parameters) {
        addWhere(whereExpression);
        // Parameters are appended even when the expression was null or empty and therefore
        // skipped.
        addParameters(parameters);
    }

    /**
     * Adds WHERE expression and returns this query. This method works similar
     * to the addWhere(String whereExpression) method, but it returns the
     * current query in order to support call chaining.
     *
     * @param whereExpression expression to be added
     * @param parameters
     * @return this query, allowing method chaining
     */
    public ModelQuery where(String whereExpression, Object... parameters) {
        addWhere(whereExpression, parameters);
        return this;
    }

    /**
     * Adds WHERE expression and returns this query. This method works similar
     * to the addWhere(String whereExpression) method, but it returns the
     * current query in order to support call chaining.
     *
     * @param whereExpression expression to be added
     * @param parameters
     * @return this query, allowing method chaining
     */
    public ModelQuery and(String whereExpression, Object... parameters) {
        addWhere(whereExpression, parameters);
        return this;
    }

    /**
     * Adds WHERE expression to to query
     *
     * @param fields
     */
    public void addWhere(List<Field> fields) {
        if (fields == null) {
            return;
        }
        for (Field field : fields) {
            // Unbound fields contribute no condition.
            if(!field.isUnbound()) {
                addWhere(field);
            }
        }
    }

    /**
     * Adds WHERE expression to to query
     *
     * @param form
     */
    public void addWhere(Form form) {
        if (form == null) {
            return;
        }
        addWhere(form.getFields());
    }

    /**
     * Adds WHERE expression to query if <tt>field</tt> is not null
     * @param baseColumn name of column ex: p.cdcp_idx
     * @param field user form field
     * @return  this query, allowing method chaining
     */
    public ModelQuery filter(String baseColumn,
            Field field) {
        // Only fields that are non-null, visible and editable filter the query. Each one is also
        // recorded in filteredFields.
        if (field != null && field.isNotNull()
                && field.isVisible()
                && field.isEditable()) {
            addWhere(baseColumn + " = ?", field.getValue());
            addFilteredFields(field);
        }
        return this;
    }

    /**
     * Get formatted WHERE expression for SQL statement generation
     *
     * @return formatted where expression
     */
    public String getWhereSql() {
        if (where == null || where.length() <= 0) {
            return "";
        }
        return " WHERE " + where;
    }

    /**
     * @return the ORDER BY expression
     */
    public String getOrderBy() {
        return order.toString();
    }

    /**
     * @param expression to set
     */
    public void setOrderBy(String expression) {
        // The expression must not be null. It is trimmed before it is stored.
        order = new StringBuilder(expression.trim());
    }

    /**
     * Adds ORDER BY expression to query
     *
     * @param expression to add
     */
    public void addOrderBy(String expression) {
        if (order.length() == 0) {
            setOrderBy(expression.trim());
        } else {
            // Entries are appended with a single space, not a comma: "a.x," then "b.y" gives "a.x,
            // b.y", so the caller supplies any separator.
            order.append(" " + expression.trim());
        }
    }

    /**
     * Adds ORDER BY expression to query and returns this query.
     *
     * @param expression to be added
     * @return this query, enabling method chaining
     */
    public ModelQuery orderBy(String expression) {
        addOrderBy(expression);
        return this;
    }

    /**
     * Get formatted ORDER BY expression for query
     *
     * @return the order expression
     */
    public String getOrderBySql() {
        return (order.toString().trim().length() > 0)
                ? " ORDER BY " + order
                : "";
    }

    /**
     * @return the GROUP BY expression
     */
    public String getGroupBy() {
        return group.toString();
    }

    /**
     * @param expression the GROUP BY expression to set
     */
    public void setGroupBy(String expression) {
        group = new StringBuilder(expression.trim());
    }

    /**
     * Adds GROUP BY expression
     *
     * @param expression to add
     */
    public void addGroupBy(String expression) {
        if (group.length() == 0) {
            setGroupBy(expression);
        } else {
            // Entries are joined with ", ": "a.x" then "b.y" gives "a.x, b.y".
            group.append(", " + expression.trim());
        }
    }

    /**
     * Adds GROUP BY expression and returns this query.
     *
     * @param expression to be added
     * @return this query, enabling method call chaining
     */
    public ModelQuery groupBy(String expression) {
        addGroupBy(expression);
        return this;
    }

    /**
     * Get formatted GROUP BY expression for query
     *
     * @return the group expression
     */
    public String getGroupBySql() {
        return (group.toString().trim().length() > 0)
                ? " GROUP BY " + group
                : "";
    }

    /**
     * @return the parameters
     */
    public List<Object> getParameters() {
        return parameters;
    }

    /**
     * @param values the parameters to set
     */
    public void setParameters(List<Object> values) {
        this.parameters = values;
    }

    /**
     * @param values parameters to be added
     */
    public void addParameters(Object[] values) {
        // A varargs call with no arguments passes an empty array and adds nothing.
        for (Object parameter : values) {
            this.parameters.add(parameter);
        }
    }

    /**
     * @param parameter to be added
     */
    public void addParameter(Object parameter) {
        this.parameters.add(parameter);
    }

    /**
     * Absolute position of first row to be retrieved. First row is 0.
     *
     * @return the offset
     */
    public Integer getOffset() {
        return offset;
    }

    /**
     * Absolute position of first row to be retrieved. First row is 0.
     *
     * @param offset
     */
    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    /**
     * Absolute position of first row to be retrieved. First row is 0. This
     * method is similar to setOffset(Integer offset), but returns this query
     * in order to support method chaining.
     *
     * @param offset
     * @return this query, allowing method chaining
     */
    public ModelQuery offset(Integer offset) {
        setOffset(offset);
        return this;
    }

    /**
     * @return the maximum number of rows to be returned
     */
    public Integer getLimit() {
        return limit;
    }

    /**
     * Maximum number of rows to retrieve
     *
     * @param limit
     */
    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    /**
     * Maximum number of rows to retrieve. This method is similar to
     * setLimit(Integer limit), but returns this query in order to support
     * method chaining.
     *
     * @param limit
     * @return this query, allowing method chaining
     */
    public ModelQuery limit(Integer limit) {
        setLimit(limit);
        return this;
    }

    /**
     * Generates LIMIT ... OFFSET ... parts of SELECT statements for current
     * query.
     *
     * @return SQL LIMIT and OFFSET expressions
     */
    public String getLimitOffsetSql() {
        // Example: limit 10 and offset 20 give " LIMIT 10 OFFSET 20". getSql does not use this
        // method; it hands limit and offset to the dialect instead.
        return ((this.limit != null) ? " LIMIT " + this.limit : "") + ((offset != null) ? " OFFSET " + offset : "");
    }

    /**
     * @return internal prepared statement
     * @throws SQLException in case of errors.
     */
    public PreparedStatement getPreparedStatement() throws SQLException {
        // The statement is cached until it is closed. Parameters are bound only when it is
        // prepared, so parameters or clauses added later take effect only after close() and a
        // fresh call.
        if (preparedStatement == null || preparedStatement.isClosed()) {
            try {
                preparedStatement = getConnection().prepareStatement(getSql());
                int i = 1;
                for (Object parameter : parameters) {
                    preparedStatement.setObject(i++, parameter);
                }
            } catch (SQLException ex) {
                JdbcUtil.close(preparedStatement);
                preparedStatement = null;
                // Add debug information
                StringBuilder reason = new StringBuilder(ex.getMessage() + "\n Used SQL: "
                        + this.getSql() + "\n Parameters: ");
                // The message lists each parameter with its 1-based position and type, for example
                // "1 -> Integer '5'".
                int i = 1;
                for (Object parameter : parameters) {
                    reason.append("\n  ").append(i++).append(" -> ");
                    if (parameter == null) {
                        reason.append("null");
                    } else {
                        reason.append(parameter.getClass().getSimpleName()).
                                append(" '").append(parameter.toString()).append("'");
                    }
                }
                throw new SQLException(reason.toString(), ex);
            }
        }
        return preparedStatement;
    }

    /**
     * Gets prepared statement's resultset
     *
     * @return resultset
     * @throws SQLException in case of errors.
     */
    public ResultSet getResultSet() throws SQLException {
        if (resultSet == null || resultSet.isClosed()) {
            // Executed on the first call and after the result set is closed; otherwise the same cached result set is returned.
            resultSet = getPreparedStatement().executeQuery();
        }
        return resultSet;
    }

    /**
     * @return modeled SQL string.
     */
    public String getSql() {
        // Native SQL is returned as is. Select, from, where, group, order, limit and offset set on
        // this object are then ignored, but the parameters are still bound.
        if (sql != null) {
            return sql;
        }
        // Clauses are concatenated in SQL order, and each part supplies its own leading space. The
        // dialect wraps the result for paging.
        return getDialect().getPagedSelect(
                getSelectSql() + getFromSql() + getWhereSql() + getGroupBySql() + getOrderBySql(), limit, offset);

    }

    /**
     * Basically it executes statement and tries to retrieve a single value.
     *
     * @return the value
     * @throws br.com.elnonix.adsrt.lib.AdsException
     */
    public Object getUniqueValue() throws AdsException {
        // Expects exactly one row and reads only its first column. No row throws
        // RecordNotFoundException; a second row throws TooManyRecords. The cached statement is
        // closed in finally, so the next use prepares it again.
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = getPreparedStatement();
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new RecordNotFoundException();
            }
            Object result = rs.getObject(1);
            if (rs.next()) {
                throw new TooManyRecords();
            }
            return result;
        } catch (SQLException ex) {
            throw new AdsException(ex, "", 2, "Invalid lookup!");
        } finally {
            JdbcUtil.close(ps, rs);
        }
    }

    /**
     * @return the connection
     */
    public Connection getConnection() {
        return connection;
    }

    /**
     * @param connection the connection to set
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * Add a filter to this query.
     *
     * @param field to be tested
     */
    public void addWhere(Field field) {
        if (field.isQuery()) {
            // No query expression defined for this query-field
            if (field.getQueryFilter() == null) {
                return;
            }
            // Query fields use their filter's expression, built on a copy of the filter: the
            // operators rewrite its values, and a service builds its query more than once (rows,
            // count, totals). Each filter string is set on the field and read back through
            // getValue, adding one parameter per value. The field keeps the last value afterwards.
            QueryFilter filter = new QueryFilter();
            filter.setQueryOperator(field.getQueryFilter().getQueryOperator());
            if (field.getQueryFilter().getValues() != null) {
                filter.setValues(new ArrayList<String>(field.getQueryFilter().getValues()));
            }
            String whereExpression = filter.getWhereExpression(
                    field.getSqlExpression());
            if (whereExpression != null) {
                this.addWhere(whereExpression);
                List<Object> values = new ArrayList<Object>();
                for (String value : filter.getValues()) {
                    field.setValue(value);
                    values.add(field.getValue());
                }
                // Between takes the lower bound first, compared as the field's values (numbers,
                // dates), not as the text typed.
                if (filter.getQueryOperator() instanceof BetweenQueryOperator && values.size() == 2
                        && values.get(0) instanceof Comparable && values.get(1) != null
                        && ((Comparable) values.get(0)).compareTo(values.get(1)) > 0) {
                    Collections.reverse(values);
                }
                for (Object value : values) {
                    this.addParameter(value);
                }
            }
        } else {
            // Avoids using empty strings as parameters
            if (field.getValue() != null
                    && !field.getValue().toString().isEmpty()) {
                // Default behaviour: test for equality
                this.addWhere(field.getSqlExpression() + " = ?",
                        field.getValue());
            }
        }
    }

    /**
     * Creates a new query with given SQL
     *
     * @param selectExpression the expression to be used to create the query
     * @return the new query
     */
    public static ModelQuery createQuery(String selectExpression) {
        ModelQuery q;
        try {
            // The connection is taken from the current runtime context, and the checked
            // AdsException is rethrown unchecked.
            q = new ModelQuery(BaseRuntime.getContext().getConnection());
        } catch (AdsException ex) {
            throw new UnexpectedException(ex);
        }
        q.setSql(selectExpression);
        return q;
    }

    /**
     * Sets the native SQL of this query, bypassing automatic query generation.
     *
     * @param selectExpression the select list and expression
     */
    public void setSql(String selectExpression) {
        this.nativeQuery = true;
        this.sql = selectExpression;
    }

    /**
     * Sets the native SQL of this query, bypassing automatic query generation.
     *
     * @param sql
     * @return this query
     */
    public ModelQuery sql(String sql) {
        this.setSql(sql);
        return this;
    }

    /**
     * Informs whether query has been provided by application or generated by
     * the framework.
     *
     * @return <code>true</code> if query is native (provided by application).
     */
    public boolean isNative() {
        return nativeQuery;
    }

    /**
     * Adds limit and offset expression to this query based in provided
     * paginator.
     *
     * @param paginator
     */
    public void setPaginator(Paginator paginator) {
        // Limit and offset affect only generated SQL, since native SQL is returned unchanged.
        this.setOffset(paginator.getOffset());
        this.setLimit(paginator.getLimit());
    }

    /**
     * @return the dialect
     */
    public SqlDialect getDialect() {
        // The dialect is resolved once from the connection and cached. The failure message
        // includes the database product name when the metadata can still be read.
        if (dialect == null) {
            try {
                dialect = SqlDialect.newInstance(getConnection());
            } catch (AdsException ex) {
                try {
                    throw new UnexpectedException("Unable to instantiate SQL dialect for this connection. Product name: "
                            + connection.getMetaData().getDatabaseProductName(), ex);
                } catch (SQLException ex1) {
                    throw new UnexpectedException("Unable to instantiate SQL dialect for this connection (product uknown).", ex);
                }
            }
        }
        return dialect;
    }

    /**
     * Closes prepared statement and resultset.
     */
    public void close() {
        JdbcUtil.close(preparedStatement, resultSet);
    }

    private void addFilteredFields(Field field) {
        if (filteredFields == null) {
            filteredFields = new ArrayList<Field>();
        }
        filteredFields.add(field);
    }
    
    /**
     * 
     * @return The list of fields used as filters in this query's where clause
     */
    public List<Field> getFilteredFields() {
        return this.filteredFields;
    }
    
    /**
     * Injects parameter values into query statement in order to create query.
     * @return the query string
     */
    @Override
    public String toString() {
        // This is for display only. Each ? is replaced left to right by {{value}}: "a = ? AND b =
        // ?" with 5 and "x" gives "a = {{5}} AND b = {{x}}". Values are neither quoted nor
        // escaped.
        String sqltext = getSql();

        for (Object parameter : getParameters()) {
            sqltext = sqltext.replaceFirst("\\?", Matcher.quoteReplacement("{{" + parameter + "}}"));
        }
        
        return sqltext;
    }
}
