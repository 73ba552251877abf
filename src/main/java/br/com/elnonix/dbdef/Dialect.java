package br.com.elnonix.dbdef;

import java.sql.Connection;
import java.util.List;

/**
 * Builds SQL text from the dbdef model objects and reads database metadata through the connection
 * given to setConnection.
 */
public interface Dialect {

    public void setConnection(Connection conn);

    public int getCompatibility();

    public void setSchema(String schema);

    public String getSchema();

    /**
     * Returns the sql-92 string representation of a column
     *
     * @param column the column
     * @return the sql string
     */
    public String getColumnType(Column column);

    /**
     * Same mapping as getColumnType(Column), taking the raw Types constant, size and decimals
     * directly.
     */
    public String getColumnType(int tipo, Integer size, Integer precision);

    public String getCreateTable(Table table, boolean constraints);

    public String getCreatePrimayKey(PrimaryKey pk);

    public String getCreateUniqueKey(UniqueKey uk);

    public String getCreateAlternateKey(AlternateKey fk);

    public String getCreateForeignKey(ForeignKey foreignKey);

    public String getCreateSequence(Sequence sequence);

    public String getCreateView(View view);

    public String getDropTable(Table table);

    public String getAlterTableDropColumn(Column column);

    public String getAlterTableDropPrimaryKey(PrimaryKey pk);

    public String getAlterTableDropUniqueKey(UniqueKey uk);

    public String getAlterTableDropSequence(Sequence sequence);

    public String getAlterTableAddColumn(Column column, boolean notNull);

    public String getAlterTableModifyColumn(Column existingColumn, Column newColumn);

    public List<Table> getTables();

    public List<Sequence> getSequences();

    public List<View> getViews();

    /**
     * Returns the string concatenation between two or more parameters. Ex:
     * concat("A", "B", "C", "D") = A || B || C || D
     *
     * @param expr1 First expression
     * @param exprn Other expressions (2..n)
     * @return a sql concatenation string
     */
    public String concat(String expr1, String... exprn);

    /**
     * Builds a coalesce over the given expressions in argument order. Example: coalesce("A", "B")
     * gives coalesce(A, B).
     */
    public String coalesce(String expr1, String... exprn);
    
    /**
     * Appends paging to sql: at most limit rows after skipping offset rows. A null limit or offset
     * leaves that part out.
     */
    public String getPagedSelect(String sql, Integer limit, Integer offset);

}
