/*
 * Builds generic SQL text from the schema model: DDL for tables, keys, indexes, sequences, views
 * and column changes, plus expression helpers for concatenation, coalesce and paging. Each
 * generator only assembles a string from names and types read off Table, Column, key, Sequence and
 * View objects, and nothing is executed. Column types go through getColumnType, which maps
 * java.sql.Types codes to type names. Only getCompatibility uses the connection, so setConnection
 * must be called before it. Listing tables, sequences and views throws
 * UnsupportedOperationException.
 */
package br.com.elnonix.dbdef;

import br.com.elnonix.util.ObjectUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

public class SqlAnsiDialect implements Dialect {

    private Connection connection;
    private String schema;

    @Override
    public void setConnection(Connection conn) {
        this.connection = conn;
    }

    @Override
    public int getCompatibility() {
        try {
            DatabaseMetaData md = connection.getMetaData();
            if (md.supportsANSI92FullSQL()) return 10;
            if (md.supportsANSI92IntermediateSQL()) return 6;
            if (md.supportsANSI92EntryLevelSQL()) return 3;
            return 0;
        } catch (SQLException ex) {
            // Rethrows metadata failures as DialectException so callers need not catch
            // SQLException.
            throw new DialectException(ex);
        }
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
    public String getCreateTable(Table table, boolean constraints) {
        StringBuilder out = new StringBuilder("create table ");
        out.append(table.getName());
        // The first flag opens the column list with " (" and later columns get a comma, giving for
        // example "create table T (\n A integer,\n B varchar(20) not null)".
        boolean first = true;
        for (Column column : table.getColumns()) {
            String def = column.getDefaultValue();
            out.append(first ? " (" : ",");
            out.append("\n ");
            out.append(column.getName());
            out.append(" ");
            out.append(getColumnType(column));
            if (def != null) {
                // The default is always wrapped in single quotes whatever the column type; for
                // example, default value 0 becomes " default '0'".
                out.append(" default '" + def + "'");
            }
            if (column.isRequired()) {
                out.append(" not null");
            }
            first = false;
        }

        return out + ")";
    }

    @Override
    public String getColumnType(Column column) {
        return getColumnType(column.getJavaSqlType(), column.getSize(), column.getDecimals());
    }

    @Override
    public String getColumnType(int tipo, Integer size, Integer precision) {
        // Unknown type codes fall to the default branch and yield an empty string, leaving only
        // the column name in the generated DDL.
        switch (tipo) {
            case Types.BIT:
                return "bit";
            // TINYINT has no separate name here and widens to smallint; FLOAT likewise becomes
            // double precision.
            case Types.TINYINT:
                return "smallint";
            case Types.SMALLINT:
                return "smallint";
            case Types.INTEGER:
                return "integer";
            case Types.BIGINT:
                return "bigint";
            case Types.FLOAT:
                return "double precision";
            case Types.REAL:
                return "real";
            case Types.DOUBLE:
                return "double precision";
            case Types.NUMERIC:
                // NUMERIC needs a positive size to take arguments: size 10 with precision 2 gives
                // "numeric(10,2)", precision 0 or null gives "numeric(10)", and a null or zero
                // size gives plain "numeric".
                if (size != null && size > 0) if (precision != null && precision > 0) return "numeric(" + size + "," + precision + ")";
                else return "numeric(" + size + ")";
                else return "numeric";
            case Types.DECIMAL:
                // Unlike NUMERIC, DECIMAL only requires a non-null size before emitting
                // "decimal(size)" or "decimal(size,precision)".
                if (size != null) if (precision != null && precision > 0) return "decimal(" + size + "," + precision + ")";
                else return "decimal(" + size + ")";
                else return "decimal";
            case Types.CHAR:
                if (size != null && size > 0) return "char(" + size + ")";
                else return "char";
            case Types.VARCHAR:
                // A VARCHAR without a size becomes text rather than an unbounded varchar.
                if (size != null) return "varchar(" + size + ")";
                else return "text";
            case Types.DATE:
                return "date";
            case Types.TIME:
                return "time";
            case Types.TIMESTAMP:
                return "timestamp";
            // Both binary codes and BLOB share the blob name, with an optional length such as
            // "blob(1024)".
            case Types.BINARY:
                if (size != null) return "blob(" + size + ")";
                else return "blob";
            case Types.VARBINARY:
                if (size != null) return "blob(" + size + ")";
                else return "blob";
            case Types.ARRAY:
                if (size != null) return "array[" + size + "]";
                else return "array";
            case Types.BLOB:
                if (size != null) return "blob(" + size + ")";
                else return "blob";
            case Types.CLOB:
                if (size != null) return "clob(" + size + ")";
                else return "clob";
            case Types.BOOLEAN:
                return "boolean";
            default:
                return "";
        }
    }

    @Override
    public String getCreatePrimayKey(PrimaryKey pk) {
        StringBuilder out = new StringBuilder(100);
        // Produces, for example, "alter table T add constraint PK_T primary key (A, B)", with
        // column names in the key's own order.
        out.append("alter table ").append(pk.getTable().getName()).append(" add constraint ").append(pk.getName())
                .append(" primary key (");
        boolean first = true;
        for (Column column : pk.getColumns()) {
            if (first) {
                first = false;
            } else {
                out.append(", ");
            }
            out.append(column.getName());
        }
        return out + ")";
    }

    @Override
    public String getCreateUniqueKey(UniqueKey uk) {
        StringBuilder out = new StringBuilder(100);
        out.append("alter table ").append(uk.getTable().getName()).append(" add constraint ").append(uk.getName())
                .append(" unique (");
        boolean first = true;
        for (Column column : uk.getColumns()) {
            if (first) {
                first = false;
            } else {
                out.append(", ");
            }
            out.append(column.getName());
        }
        return out + ")";
    }

    @Override
    public String getCreateAlternateKey(AlternateKey ak) {
        // The index gets no name of its own; for example, "create index on T (A, B)".
        return "create index on " + ak.getTable().getName() + " (" + getColumnsList(ak.getColumns()) + ")";
    }

    @Override
    public String getCreateForeignKey(ForeignKey fk) {
        // Local and referenced column lists are emitted in their list order, so they must line up
        // position by position.
        return "alter table " + fk.getTable().getName() + " add constraint " + fk.getName() + " foreign key ("
                + getColumnsList(fk.getColumns()) + ")" + " references " + fk.getReferedTable().getName() + " ("
                + getColumnsList(fk.getReferedColumns()) + ")";
    }

    @Override
    public String getCreateSequence(Sequence sequence) {
        // Produces, for example, "create sequence SEQ start with 1" from the sequence's initial
        // value.
        return "create sequence " + sequence.getName() + " start with " + sequence.getInitialValue();
    }

    @Override
    public String getCreateView(View view) {
        return "create or replace view " + view.getName() + " as " + view.getSql();
    }

    @Override
    public String getDropTable(Table table) {
        return "drop table " + table.getName();
    }

    @Override
    public String getAlterTableDropColumn(Column column) {
        return "alter table " + column.getTable().getName() + " drop column " + column.getName();
    }

    @Override
    public String getAlterTableDropPrimaryKey(PrimaryKey pk) {
        // Cascade also drops objects that depend on the constraint, such as foreign keys pointing
        // at it.
        return "alter table " + pk.getTable().getName() + " drop constraint " + pk.getName() + " cascade";
    }

    @Override
    public String getAlterTableDropUniqueKey(UniqueKey uk) {
        return "alter table " + uk.getTable().getName() + " drop constraint " + uk.getName() + " cascade";
    }

    @Override
    public String getAlterTableDropSequence(Sequence sequence) {
        return "drop sequence " + sequence.getName();
    }

    @Override
    public String getAlterTableAddColumn(Column column, boolean notNull) {
        // The notNull flag is passed separately and the column's own nullability is ignored here;
        // only the type comes from the column.
        return "alter table " + column.getTable().getName() + " add column " + column.getName() + " " + getColumnType(column)
                + (notNull ? " not null" : "");
    }

    @Override
    public String getAlterTableModifyColumn(Column oldColumn, Column newColumn) {
        StringBuilder out = new StringBuilder();
        // A type statement is emitted only when the type code, size or decimals differ, and it
        // always uses the new column's type.
        if (oldColumn.getJavaSqlType() != newColumn.getJavaSqlType() ||
            !ObjectUtil.equals(oldColumn.getSize(), newColumn.getSize()) ||
            !ObjectUtil.equals(oldColumn.getDecimals(), newColumn.getDecimals())) {
            out.append("alter table " + oldColumn.getTable().getName() + " alter " + oldColumn.getName() + " " +
                    getColumnType(newColumn) + ";\n");
        }
        // Nullability changes emit "set not null" or "drop not null"; if nothing differs, the
        // result is an empty string, and otherwise it holds up to two statements, each ending in
        // ";\n".
        if (oldColumn.isNullable() && !newColumn.isNullable()) {
            out.append("alter table " + oldColumn.getTable().getName() + " alter " + oldColumn.getName() +
                    " set not null;\n");
        } else if (!oldColumn.isNullable() && newColumn.isNullable()) {
            out.append("alter table " + oldColumn.getTable().getName() + " alter " + oldColumn.getName() +
                    " drop not null;\n");
        }
        return out.toString();
    }

    @Override
    public List<Table> getTables() {
        // Reading the model back from the database is not available in this dialect.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<Sequence> getSequences() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<View> getViews() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String concat(String expr1, String... exprn) {
        StringBuilder out = new StringBuilder(expr1);
        for (String expr : exprn) {
            out.append(" || " + expr);
        }
        return out.toString();
    }

    @Override
    public String coalesce(String expr1, String... exprn) {
        // For example, coalesce("a", "b", "0") yields "coalesce(a, b, 0)"; the arguments are
        // inserted as written, not quoted.
        StringBuilder out = new StringBuilder(expr1);
        for (String expr : exprn) {
            out.append(", " + expr);
        }
        return "coalesce(" + out + ")";
    }

    /**
     * Joins column names with ", " in list order; an empty list gives an empty string.
     */
    public String getColumnsList(List<Column> columns) {
        StringBuilder out = new StringBuilder(100);
        boolean first = true;
        for (Column column : columns) {
            if (first) {
                first = false;
            } else {
                out.append(", ");
            }
            out.append(column.getName());
        }
        return out.toString();
    }
    
    /**
     * Cria um SQL query com paginação baseada no tipo de banco de dados.
     * limit e offset nulos serão ignorados.
     * @param sql query SQL original.
     * @param limit quantidade de linhas retornadas.
     * @param offset número de linhas ignoradas.
     * @return query SQL com paginação.
     */
    @Override
    public String getPagedSelect(String sql, Integer limit, Integer offset) {
        // For example, limit 10 and offset 20 append " limit 10 offset 20", while a null limit
        // with offset 20 appends only " offset 20".
        return sql + (limit != null ? " limit " + limit : "") + (offset != null ? " offset " + offset : "");
    }
    
}
