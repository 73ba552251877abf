package br.com.elnonix.dbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Database-specific SQL generation and schema synchronization; DialectFactory returns one per
 * connection with the connection already set.
 */
public interface Dialect {
    public void setConnection(Connection conn);
    public void setIgnoreConstraintNames(boolean ignoreNames);
    public int getCompatibility();
    public void setSchema(String schema);
    public String getSchema();
    public String getColumnType(Column column);
    public String getColumnType(int nSqlDataType, Integer size, Integer decimals);
    public List<String> getCreateTable(Table table, boolean withForeignKeys);
    public List<String> getCreatePrimayKey(PrimaryKey primaryKey);
    public List<String> getCreateUniqueKey(UniqueKey uniqueKey);
    public List<String> getCreateAlternateKey(AlternateKey alternateKey);
    public List<String> getCreateForeignKey(ForeignKey foreignKey);
    public List<String> getCreateSequence(Sequence sequence);
    public List<String> getCreateView(View view);
    public List<String> getDropTable(Table table);
    public List<String> getAlterTableDropColumn(Column column);
    public List<String> getAlterTableDropPrimaryKey(PrimaryKey key);
    public List<String> getAlterTableDropUniqueKey(UniqueKey key);
    public List<String> getAlterTableDropSequence(Sequence sequence);
    
    /**
     * Retorna a lista de comandos SQL necessário para adicionar a coluna à tabela.
     * @param column
     * @param inline se deverá adicionar a coluna em uma linha com o comando ALTER TABLE
     * (true) ou gerando uma linha para o comando ALTER TABLE (false).
     * @return lista de comandos SQL necessário para adicionar a coluna à tabela.
     */
    public List<String> getAlterTableAddColumn(Column column, boolean inline);
    
    public List<String> getAlterTableModifyColumn(Column oldColumn, Column newColumn);
    
    public Map<String, Table> getTables();
    public List<Sequence> getSequences();
    public List<View> getViews();

    public String coalesce(String defaultValue, String... values);
    public String concat(String separator, String... values);
    
    public String getPagedSelect(String sql, Integer limit, Integer offset);
    
    public boolean isEqual(Column col1, Column col2);
    public boolean isEqual(Table table, Table currentTable);
    public boolean isIgnoreConstraintNames();
    public Connection getConnection();
    
    /**
     * Runs the commands in list order on the dialect's connection.
     */
    public void execute(List<String> commands) throws SQLException;
    
    /**
     * Returns the commands that turn oldTable into newTable without running them.
     */
    public List<String> getAlterTable(Table oldTable, Table newTable);

    public void setDropColumns(boolean dropColumns);
    public boolean isDropColumns();

    /**
     * In AbstractDialect, creates the table when currentTable is null and otherwise alters it only
     * when the two differ.
     */
    public void adjust(Table currentTable, Table table) throws SQLException;
}
