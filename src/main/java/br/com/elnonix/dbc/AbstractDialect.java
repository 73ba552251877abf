/*
 * Base for SQL dialects that holds the connection, schema and flags, and derives schema changes
 * from two Table descriptions. Columns are matched case-insensitively by upper-cased name. New
 * columns are added, and differing ones modified. Columns that disappeared are dropped only when
 * dropColumns is set. adjust decides between create and alter, then execute runs the resulting
 * commands in order through JdbcExecute on the stored connection, which must be set first.
 */
package br.com.elnonix.dbc;

import br.com.elnonix.util.JdbcExecute;
import br.com.elnonix.util.ObjectUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementa alguns métodos comuns para (quase) todos os dialetos
 */
public abstract class AbstractDialect implements Dialect {
    /**
     * Set by DialectFactory right after the dialect is built; execute uses it.
     */
    private Connection connection;
    //Schema padrão (deixar null para SYSDBA ou SELFBASED)
    private String schema;
    //se for ignorar o nome das constraints
    private boolean ignoreConstraintNames;
    /**
     * False unless set, so columns missing from the new table are kept.
     */
    private boolean dropColumns;


    @Override
    public void setConnection(Connection conn) {
        connection = conn;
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

    public abstract String getColumnType(int javaSqlType, Integer size, Integer decimals);

    /**
     * Joins column names with ", ", so [id, name] gives "id, name" and an empty list gives "".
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
        // Compares the rendered type string, the default and the nullability; names are not
        // compared, since callers match columns by name first.
        return getColumnType(col1).equals(getColumnType(col2))
        && ObjectUtil.equals(col1.getDefaultValue(), col2.getDefaultValue())
        && ObjectUtil.equals(col1.isNullable(), col2.isNullable());
    }

    @Override
    public void setIgnoreConstraintNames(boolean ignoreNames) {
        this.ignoreConstraintNames = ignoreNames;
    }

    @Override
    public boolean isIgnoreConstraintNames() {
        return ignoreConstraintNames;
    }

    /**
     * Copies the varargs into a new, mutable ArrayList.
     */
    public <E> List<E> asList(E...objects) {
        ArrayList<E> list = new ArrayList<E>();
        for (E object: objects) {
            list.add(object);
        }
        return list;
        
    }

    @Override
    public void execute(List<String> commands) throws SQLException {
        // Runs commands in list order; the first SQLException stops the loop and propagates,
        // leaving earlier commands already executed.
        JdbcExecute exec = new JdbcExecute(connection);
        for (String command: commands) {
            System.out.println("execute: " + command);
            exec.execute(command);
        }
    }
    
    public String getDefaultValueExpression(Column column) {
        // Quotes defaults of char columns, so abc becomes 'abc'; other defaults are returned as
        // written.
        if (column.isChar()) {
            return "'" + column.getDefaultValue() + "'";
        } else {
            return column.getDefaultValue();
        }
    }

    @Override
    public List<String> getAlterTable(Table oldTable, Table newTable) {
        ArrayList<String> list = new ArrayList<String>();
        
        // Keys are upper-cased, so "Name" in one table matches "NAME" in the other.
        Map<String, Column> newCols = asMap(newTable.getColumns());
        Map<String, Column> oldCols = asMap(oldTable.getColumns());
        // Iterates a HashMap, so commands follow hash order rather than the table's column order.
        for (Column newCol: newCols.values()) {
            Column oldCol = oldCols.get(newCol.getName().toUpperCase());
            if (oldCol == null) {
                // inline=false asks for a separate ALTER TABLE line per added column.
                list.addAll(getAlterTableAddColumn(newCol, false));
                continue;
            } else if (!isEqual(newCol, oldCol)) {
                list.addAll(getAlterTableModifyColumn(oldCol, newCol));
            }
        }
        // Old columns with no counterpart in newTable produce drop commands when isDropColumns().
        for (Column oldCol: oldCols.values()) {
            Column newCol = newCols.get(oldCol.getName().toUpperCase());
            if (newCol == null && isDropColumns()) {
                list.addAll(getAlterTableDropColumn(oldCol));
            }
        }
        return list;
    }

    /**
     * Columns whose names differ only in case collapse to one entry, and the later column wins.
     */
    protected Map<String, Column> asMap(List<Column> columns) {
        HashMap<String, Column> map = new HashMap<String, Column>();
        for (Column column: columns) {
            map.put(column.getName().toUpperCase(), column);
        }
        return map;
    }

    @Override
    public void adjust(Table currentTable, Table table) throws SQLException {
        // A missing table is created with its keys; an existing one is altered only when
        // isEqual reports a difference.
        if (currentTable == null) {
            // A missing table is created with its foreign keys included.
            execute(getCreateTable(table, true));
        }  else if (!isEqual(table, currentTable)) {
            execute(getAlterTable(currentTable, table));           
        }
    }

    @Override
    public boolean isDropColumns() {
        return dropColumns;
    }

    @Override
    public void setDropColumns(boolean dropColumns) {
        this.dropColumns = dropColumns;
    }
}
