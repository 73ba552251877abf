/*
 * Builds ANSI-style SQL text for a database dialect and reads table and column metadata from the
 * dialect's JDBC connection. The DDL builders return create, alter and drop statements for tables,
 * keys, sequences and views as lists of statements without terminators. The expression helpers
 * build concatenation, coalesce and paged selects. getCreateTable, getAlterTableAddColumn and
 * getAlterTableModifyColumn obtain type text through getColumnType and default text through
 * getDefaultValueExpression. getTables loads each table's columns through getTableColumns, so a
 * subclass that overrides either getColumnType or getTableColumns changes the generated DDL or the
 * metadata read.
 */
package br.com.elnonix.dbc;

import br.com.elnonix.sql.JdbcUtil;
import br.com.elnonix.t2.exception.UnexpectedException;
import br.com.elnonix.util.ObjectUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqlAnsiDialect extends AbstractDialect {

    /**
     * Scores the driver's strongest reported ANSI-92 level: 10 for full, 6 for intermediate, 3 for
     * entry and 0 for none. The checks run from highest to lowest, so a driver reporting full
     * support scores 10 even though it also reports the lower levels.
     */
    public int getCompatibility() {
        try {
            DatabaseMetaData md = getConnection().getMetaData();
            if (md.supportsANSI92FullSQL()) {
                return 10;
            } else if (md.supportsANSI92IntermediateSQL()) {
                return 6;
            } else if (md.supportsANSI92EntryLevelSQL()) {
                return 3;
            } else {
                return 0;
            }
        } catch (SQLException ex) {
            // A metadata failure surfaces as an unchecked DialectException.
            throw new DialectException(ex);
        }
    }

    /**
     * Returns the create table statement, then, when constraints is true, those of the table's
     * primary, unique and alternate keys. Columns follow the order of table.getColumns(), each on
     * its own line after " (" or ",". A table with no columns yields "create table NAME)".
     */
    public List<String> getCreateTable(Table table, boolean constraints) {

        // For example, table T with a required INTEGER column A and a VARCHAR(20) column B that
        // has a default gives "create table T (\n A integer,\n B varchar(20) default X)" with "
        // not null" after "integer". Here X is the text from getDefaultValueExpression.
        StringBuilder out = new StringBuilder("create table ");
        out.append(table.getName());

        boolean first = true;
        for (Column column : table.getColumns()) {
            String def = column.getDefaultValue();
            // " (" opens the list before the first column and "," goes before every later one, so
            // no trailing comma is ever written.
            out.append(first ? " (" : ",");
            out.append("\n ");
            out.append(column.getName());
            out.append(" ");
            out.append(getColumnType(column));
            // The default is tested only for null; the text written comes from
            // getDefaultValueExpression rather than from def itself.
            if (def != null) {
                out.append(" default " + getDefaultValueExpression(column));
            }
            // Not null follows isRequired, not the isNullable flag that getTableColumns fills from
            // metadata.
            if (column.isRequired()) {
                out.append(" not null");
            }
            first = false;
        }

        // The create table statement comes first so the constraint statements, which alter the
        // table, can follow it. Foreign keys are not added here; they come only from
        // getCreateForeignKey.
        List<String> list = asList(out + ")");
        if (constraints) {
            if (table.getPrimaryKey() != null) {
                list.addAll(getCreatePrimayKey(table.getPrimaryKey()));
            }
            for (UniqueKey uk : table.getUniqueKeys()) {
                list.addAll(getCreateUniqueKey(uk));
            }
            for (AlternateKey ak : table.getAlternateKeys()) {
                list.addAll(getCreateAlternateKey(ak));
            }
        }
        return list;
    }

    @Override
    public String getColumnType(int tipo, Integer size, Integer precision) {
        // Maps a java.sql.Types code to ANSI type text, where size is the length or total digits
        // and precision is the digits after the decimal point. For example, DECIMAL 12 with
        // precision 2 gives "decimal(12,2)", precision 0 gives "decimal(12)", and a null size
        // gives "decimal".
        switch (tipo) {
            case Types.BIT:
                return "bit";

            case Types.INTEGER:
                return "integer";

            case Types.SMALLINT:
            case Types.TINYINT:
                return "smallint";

            case Types.BIGINT:
                return "bigint";

            case Types.FLOAT:
            case Types.DOUBLE:
                return "double precision";

            case Types.REAL:
                return "real";

            case Types.DECIMAL:
                if (size != null) {
                    if (precision != null && precision > 0) {
                        return "decimal(" + size + "," + precision + ")";
                    } else {
                        return "decimal(" + size + ")";
                    }
                } else {
                    return "decimal";
                }

            case Types.NUMERIC:

                // NUMERIC also treats size 0 as unsized, so NUMERIC 0 gives "numeric" rather than
                // "numeric(0)".
                if (size != null && size > 0) {
                    if (precision != null && precision > 0) {
                        return "numeric(" + size + "," + precision + ")";
                    } else {
                        return "numeric(" + size + ")";
                    }
                } else {
                    return "numeric";
                }

            case Types.CHAR:
                if (size != null && size > 0) {
                    return "char(" + size + ")";
                } else {
                    return "char";
                }
            case Types.VARCHAR:
                // A null size gives "text" instead of varchar.
                if (size != null) {
                    return "varchar(" + size + ")";
                } else {
                    return "text";
                }
            case Types.DATE:
                return "date";
            case Types.TIME:
                return "time";
            case Types.TIMESTAMP:
                return "timestamp";

            case Types.BOOLEAN:
                return "boolean";

            case Types.BINARY:
            case Types.VARBINARY:
                if (size != null) {
                    return "blob(" + size + ")";
                } else {
                    return "blob";
                }

            case Types.CLOB:
                if (size != null) {
                    return "clob(" + size + ")";
                } else {
                    return "clob";
                }
            case Types.ARRAY:
                if (size != null) {
                    return "array[" + size + "]";
                } else {
                    return "array";
                }
            case Types.BLOB:
                if (size != null) {
                    return "blob(" + size + ")";
                } else {
                    return "blob";
                }
            default:
                // An unmapped type code gives an empty string.
                return "";
        }
    }

    public List<String> getCreatePrimayKey(PrimaryKey pk) {

        // Produces, for example, "alter table T add constraint PK_T primary key (A, B)". Columns
        // follow pk.getColumns() order, and an empty column list gives "primary key ()".
        StringBuilder out = new StringBuilder(100);

        out.append("alter table ").append(pk.getTable().getName())
                .append(" add constraint ").append(pk.getName())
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

        return asList(out + ")");
    }

    public List<String> getCreateUniqueKey(UniqueKey uk) {

        // Same shape as the primary key statement but with " unique (", for example "alter table T
        // add constraint UK_T unique (A, B)".
        StringBuilder out = new StringBuilder(100);

        out.append("alter table ").append(uk.getTable().getName())
                .append(" add constraint ").append(uk.getName())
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

        return asList(out + ")");
    }

    public List<String> getCreateAlternateKey(AlternateKey ak) {
        // An alternate key becomes an unnamed index over its columns, for example "create index on
        // T (A, B)", with the column text from getColumnsList.
        return asList("create index on " + ak.getTable().getName()
                + " (" + getColumnsList(ak.getColumns()) + ")");
    }

    public List<String> getCreateForeignKey(ForeignKey fk) {
        // Produces "alter table T add constraint FK foreign key (A) references R (ID)". The local
        // and referenced column lists are matched by their position.
        return asList(new StringBuilder()
                .append("alter table " + fk.getTable().getName()
                        + " add constraint " + fk.getName()
                        + " foreign key (" + getColumnsList(fk.getColumns()) + ")"
                        + " references " + fk.getReferedTable().getName()
                        + " (" + getColumnsList(fk.getReferedColumns()) + ")").toString());
    }

    public List<String> getCreateSequence(Sequence seq) {
        // For example, initial value 1 gives "create sequence S start with 1".
        return asList("create sequence " + seq.getName()
                + " start with " + seq.getInitialValue());

    }

    public List<String> getCreateView(View view) {
        // "create or replace" replaces an existing view of that name; view.getSql() is appended
        // unchanged after " as ".
        return asList("create or replace view " + view.getName() + " as " + view.getSql());
    }

    public List<String> getDropTable(Table table) {
        return asList("drop table " + table.getName());
    }

    public List<String> getAlterTableDropColumn(Column column) {
        return asList("alter table " + column.getTable().getName()
                + " drop column " + column.getName());
    }

    public List<String> getAlterTableDropPrimaryKey(PrimaryKey pk) {
        // The drop uses cascade, so objects that depend on the key are dropped along with it.
        return asList("alter table " + pk.getTable().getName()
                + " drop constraint " + pk.getName() + " cascade");
    }

    public List<String> getAlterTableDropUniqueKey(UniqueKey uk) {
        return asList("alter table " + uk.getTable().getName()
                + " drop constraint " + uk.getName() + " cascade");
    }

    public List<String> getAlterTableDropSequence(Sequence seq) {
        return asList("drop sequence " + seq.getName());
    }

    public List<String> getAlterTableAddColumn(Column column, boolean notNull) {
        // Not null follows the notNull argument rather than the column's own flags; the default is
        // added only when the column has one.
        return asList("alter table " + column.getTable().getName()
                + " add column " + column.getName() + " " + getColumnType(column)
                + (column.getDefaultValue() != null
                        ? " default " + getDefaultValueExpression(column) : "")
                + (notNull ? " not null" : ""));
    }

    public List<String> getAlterTableModifyColumn(Column oldColumn, Column newColumn) {

        // Returns zero to three statements in this order: type change, nullability change, default
        // change. For example, a nullable VARCHAR(20) changed to a non-nullable VARCHAR(40) gives
        // "alter table T alter C type varchar(40)" and then "alter table T alter C set not null".
        // Identical columns give an empty list.
        ArrayList<String> list = new ArrayList<String>();

        // A difference in type code, size or decimals retypes the column using the new column's
        // full type text.
        if (oldColumn.getJavaSqlType() != newColumn.getJavaSqlType()
                || !ObjectUtil.equals(oldColumn.getSize(), newColumn.getSize())
                || !ObjectUtil.equals(oldColumn.getDecimals(), newColumn.getDecimals())) {
            list.add("alter table " + oldColumn.getTable().getName()
                    + " alter " + oldColumn.getName() + " type "
                    + getColumnType(newColumn));
        }

        // A statement is emitted only when nullability flips; equal flags emit none.
        if (oldColumn.isNullable() && !newColumn.isNullable()) {
            list.add("alter table " + oldColumn.getTable().getName()
                    + " alter " + oldColumn.getName() + " set not null");
        } else if (!oldColumn.isNullable() && newColumn.isNullable()) {
            list.add("alter table " + oldColumn.getTable().getName()
                    + " alter " + oldColumn.getName() + " drop not null");
        }

        // Any change in default text, including to or from null, emits a set default built from
        // the new column. All three statements use the old column's name, so no rename is
        // produced.
        if (!ObjectUtil.equals(oldColumn.getDefaultValue(), newColumn.getDefaultValue())) {
            list.add("alter table " + oldColumn.getTable().getName()
                    + " alter column " + oldColumn.getName()
                    + " set default " + getDefaultValueExpression(newColumn));
        }

        return list;
    }

    public Map<String, Table> getTables() {

        Map<String, Table> tables = new HashMap<String, Table>();
        Connection conn = getConnection();
        ResultSet rs = null;

        try {

            String cat = conn.getCatalog();
            // A null types argument asks the driver for every table type, and the loop then keeps
            // only rows whose type is "TABLE".
            rs = conn.getMetaData().getTables(cat, getSchema(), "%", null);

            while (rs.next()) {
                if ("TABLE".equalsIgnoreCase(rs.getString("TABLE_TYPE"))) {
                    Table table = new Table();
                    table.setName(rs.getString("TABLE_NAME"));
                    table.setRemark(rs.getString("REMARKS"));
                    // Each table costs a further getColumns query, and this call dispatches to a
                    // subclass's getTableColumns when one overrides it.
                    table.setColumns(getTableColumns(table.getName()));
                    // The map key is upper-cased while the Table keeps the name as reported, so
                    // callers should look tables up in upper case.
                    tables.put(table.getName().toUpperCase(), table);
                }
            }

        } catch (SQLException ex) {
            throw new UnexpectedException(ex);
        } finally {
            JdbcUtil.close(rs);
        }

        return tables;
    }

    /**
     * getTableColumns ----------------------------------------------------------
     */
    public List<Column> getTableColumns(String tableName) {

        // The base version does not read defaults and does not clear large sizes. A NULL size or
        // decimal count becomes 0 through getInt.
        ArrayList<Column> cols = new ArrayList<Column>();
        Connection conn = getConnection();
        ResultSet rs = null;

        try {

            String cat = conn.getCatalog();
            rs = conn.getMetaData().getColumns(cat, getSchema(), tableName, "%");

            while (rs.next()) {
                Column col = new Column();
                col.setName(rs.getString("COLUMN_NAME").toUpperCase());
                col.setDataType(rs.getString("TYPE_NAME").toUpperCase());
                col.setJavaSqlType(rs.getInt("DATA_TYPE"));
                col.setSize(rs.getInt("COLUMN_SIZE"));
                col.setDecimals(rs.getInt("DECIMAL_DIGITS"));
                // Only "YES" counts as nullable.
                col.setNullable(rs.getString("IS_NULLABLE").equals("YES"));
                cols.add(col);
            }

        } catch (SQLException ex) {
            throw new UnexpectedException(ex);
        } finally {
            JdbcUtil.close(rs);
        }

        return cols;
    }

    public List<Sequence> getSequences() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public List<View> getViews() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String concat(String expr1, String... exprn) {
        // Joins expressions with the ANSI || operator; for example, a, b, c gives "a || b || c",
        // and with no extra arguments expr1 is returned alone.
        StringBuilder out = new StringBuilder(expr1);
        for (String expr : exprn) {
            out.append(" || " + expr);
        }
        return out.toString();
    }

    public String coalesce(String expr1, String... exprn) {
        // For example, a and b give "coalesce(a, b)", and expr1 alone gives "coalesce(a)".
        StringBuilder out = new StringBuilder(expr1);
        for (String expr : exprn) {
            out.append(", " + expr);
        }
        return "coalesce(" + out + ")";
    }

    public String getPagedSelect(String sql, Integer limit, Integer offset) {
        // Appends limit and offset clauses, each only when its argument is non-null.
        return sql
                + (limit != null ? " limit " + limit : "")
                + (offset != null ? " offset " + offset : "");
    }

    public boolean isEqual(Table tab1, Table tab2) {

        // Tables with different column counts are unequal without any per-column comparison.
        if (tab1.getColumns().size() != tab2.getColumns().size()) {
            return false;
        }

        Map<String, Column> cols1 = asMap(tab1.getColumns());
        Map<String, Column> cols2 = asMap(tab2.getColumns());

        // Each column of tab1 is looked up in tab2 by its upper-cased name and compared with
        // isEqual(Column, Column). Column order plays no part, and a single missing or differing
        // column makes the tables unequal.
        for (Column col1 : cols1.values()) {
            Column col2 = cols2.get(col1.getName().toUpperCase());
            if (col2 == null) {
                return false;
            }
            if (!isEqual(col1, col2)) {
                return false;
            }
        }
        return true;
    }

}
