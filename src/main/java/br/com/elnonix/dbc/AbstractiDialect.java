/*
 * An alternative dialect base that stores the connection, schema and constraint-name flag, and
 * lists column names the same way as AbstractDialect. Its column equality compares only the
 * rendered type. It provides no execute, alter or adjust logic, so concrete subclasses must supply
 * every other Dialect method.
 */
package br.com.elnonix.dbc;

import java.sql.Connection;
import java.util.List;

/**
 * Implementa alguns métodos comuns para (quase) todos os dialetos
 */
public abstract class AbstractiDialect implements Dialect {
    private Connection connection;
    //Schema padrão (deixar null para SYSDBA ou SELFBASED)
    private String schema;
    //se for ignorar o nome das constraints
    private boolean ignoreConstraintNames;


    @Override
    public void setConnection(Connection conn) {
        this.connection = conn;
    }

    @Override
    public Connection getConnection() {
        return connection;
    }

    @Override
    public void setSchema(String schema) {
        this.schema = schema;
    }

    @Override
    public String getSchema() {
        return schema;
    }

    @Override
    public String getColumnType(Column column) {
        return getColumnType(column.getJavaSqlType(), column.getSize(), 
                    column.getDecimals());
    }
    
    /**
     * Subclasses map a java.sql.Types code, size and decimals to a database type string.
     */
    public abstract String getColumnType(int nSqlDataType, Integer size, 
            Integer decimals);

    /**
     * Comma-separated names, for example "id, name"; an empty list gives "".
     */
    public String getColumnsList(List<Column> columns) {
        StringBuilder out = new StringBuilder(100);
        boolean first = true;
        for (Column column : columns) {
            if (first) {
                first = false;
            } else {
                out.append( ", ");
            }
            out.append(column.getName());
        }
        return out.toString();
    }

    @Override
    public boolean isEqual(Column col1, Column col2) {
        // Only the type string counts, so columns that differ just in default or nullability are
        // equal here.
        return getColumnType(col1).equals(getColumnType(col2));
    }

    @Override
    public void setIgnoreConstraintNames(boolean ignoreNames) {
        this.ignoreConstraintNames = ignoreNames;
    }

    @Override
    public boolean isIgnoreConstraintNames() {
        return ignoreConstraintNames;
    }
    
}
