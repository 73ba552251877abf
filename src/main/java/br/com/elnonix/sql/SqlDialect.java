package br.com.elnonix.sql;

import br.com.elnonix.adsrt.dom.DomText;
import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.AdsTipoComponente;
import br.com.elnonix.adsrt.lib.AllowableValuesRule;
import br.com.elnonix.adsrt.lib.AuxiliaryKeyRule;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.EntityRule;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.ForeignKeyRule;
import br.com.elnonix.adsrt.lib.Join;
import br.com.elnonix.adsrt.lib.PrimaryKeyRule;
import br.com.elnonix.adsrt.lib.UniqueKeyRule;
import br.com.elnonix.dbc.Column;
import br.com.elnonix.dbc.Table;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Esta é uma classe utilitária que implementa os comandos SQL genéricos que
 * correspondem a funcionalidades comuns às RDBMs.
 *
 */
public class SqlDialect {

    Connection conn;

    /**
     * Dado o nome de uma classe de um Dialeto de SQL, retorna a classe de
     * Dialeto de SQL correspondente. Caso não haja um dialeto específico,
     * será retornada a classe da própria abstração.
     *
     * @param dbProductName Nome do produto, conforme retornado pela propriedade
     * Database Product do metadado do JDBC.
     * @return A classe da implementação de dialeto SQL correspondente
     */
    public static Class<SqlDialect> getSqlDialectClass(String dbProductName) throws AdsException {
        Class result;
        try {
            // Example: product name "PostgreSQL" gives br.com.elnonix.sql.postgresql.SqlDialect.
            // dbProductName must not be null.
            String className = SqlDialect.class.getPackage().getName()
                    + "." + dbProductName.toLowerCase() + ".SqlDialect";
            result = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // Any product without a dialect class in that package gets this base class, so the
            // generic SQL here has to work on its own.
            result = SqlDialect.class;
        }
        return result;
    }

    /**
     * Dado um objeto de conexão JDBC, retorna a classe de implementação
     * da abstração do dialeto SQL correspondente.
     *
     * @param conn Objeto de conexão JDBC com um banco de dados
     * @return A classe da implementação de dialeto SQL correspondente
     * @throws br.com.elnonix.adsrt.lib.AdsException Erro de acesso ao banco de dados
     */
    public static Class<SqlDialect> getSqlDialectClass(Connection conn) throws AdsException {
        try {
            return getSqlDialectClass(conn.getMetaData().getDatabaseProductName());
        } catch (SQLException ex) {
            throw new AdsException(SqlDialect.class.getCanonicalName(), 4,
                    "Database access error!");
        }
    }

    /**
     * Dado um objeto de conexão JDBC, cria um novo objeto que implemente
     * as funcionalidades de abstração do dialeto SQL para este produto
     * implementar.
     *
     * @param conn Objeto de conexão JDBC com um banco de dados
     * @return Um objeto representando a instância do objeto de abstração do
     * dialeto SQL para este produto.
     * @throws br.com.elnonix.adsrt.lib.AdsException Erro ao instanciar o dialeto
     */
    public static SqlDialect getSqlDialect(Connection conn) throws AdsException {
        return newInstance(conn);
    }

    public static SqlDialect newInstance(Connection conn) throws AdsException {
        try {
            Class c;
            c = getSqlDialectClass(conn);
            // The dialect class needs an accessible no-argument constructor; the connection is not
            // handed to the new instance here.
            return (SqlDialect) c.newInstance();
        } catch (InstantiationException ex) {
            throw new AdsException(ex, "RT.GET_SQL_DIALECT.INSTANTIATION_EXCEPTION",
                    4, "Erro não esperado ao instanciar o engine SQL deste produto - " + ex.toString());
        } catch (IllegalAccessException ex) {
            throw new AdsException(ex, "RT.GET_SQL_DIALECT.ILLEGAL_ACCESS_EXCEPTION",
                    4, "Acesso negado ao instanciar o engine SQL deste produto - " + ex.toString());
        }
    }

    /**
     * Retorna o comando para criar uma seqüencia com nome especificado
     *
     * @param sequenceName Nome da seqüencia
     * @return String com o comando de criação da seqüencia.
     */
    public String getCreateSequenceDDL(String sequenceName) {
        // Sequences start at 1 unless the two-argument form is used.
        return (getCreateSequenceDDL(sequenceName, 1));
    }

    /**
     * Gera o comando para criar uma tabela referente a uma Entity com todos os
     * campos, sem as constraints de PKs e FKs.
     *
     * @param entity Entidade
     * @return Uma String com o DDL para geração da tabela representada
     * pela entidade
     */
    public String getCreateTableDDL(Entity entity) {
        StringBuilder out = new StringBuilder("create table ");
        out.append(getTableName(entity));

        ArrayList<Field> attr = entity.getAllAttributes();
        boolean first = true;
        for (Field a : attr) {
            String def = a.getDefaultValue();
            // Defaults starting with "[" are left out. Every other default is written as a quoted
            // literal, e.g. 0 becomes default '0'.
            if ((def != null) && !(def.startsWith("["))) {
                def = " default '" + def + "'";
            } else {
                def = "";
            }

            // Example: required NAME of type VARCHAR(40) with default X gives "(NAME VARCHAR(40)
            // default 'X' not null"; later columns start with ",". Keys and constraints come from
            // getCreateTablePrimaryKeyDDL and getCreateTableConstraintsDDL.
            out.append((first ? "(" : ",") + getColumnName(a) + " " + getColumnType(a)
                    + def + (a.isRequired() ? " not null" : ""));

            first = false;
        }
        return out + ")";
    }

    /**
     * Gera o texto para criar uma tabela
     *
     * @param table Representação do banco de dados
     * @return O DDL para gerar esta tabela
     */
    public String getCreateTableDDL(Table table) {
        StringBuilder out = new StringBuilder("create table ");
        out.append(table.getName());

        boolean first = true;
        for (Column a : table.getColumns()) {
            String def = a.getDefaultValue();
            if ((def != null) && !(def.startsWith("["))) {
                // Only character columns get quotes. Other defaults are written raw, so they must
                // already be valid SQL text.
                if (a.isChar()) {
                    def = " default '" + def + "'";
                } else {
                    def = " default " + def;
                }
            } else {
                def = "";
            }

            out.append((first ? "(" : ",") + a.getName() + " " + getColumnType(a)
                    + def + (a.isNullable() ? "" : " not null"));
            first = false;
        }
        return out + ")";
    }

    /**
     * Gera os comandos para alterar uma tabela de acordo com o objeto
     * {@see Entity}.
     *
     * @param entity Entidade
     * @param conn Objeto de conexão JDBC com um banco de dados
     * @param schema O schema no banco de dados. Valor nulo ('null') utiliza um
     * valor default para o schema (o User Name da conexão JDBC)
     * @return Um Vector com todos os comandos para dar um Alter Table, ou um
     * unico comando Create Table se a tabela não existe
     * @throws java.sql.SQLException
     */
    public Vector getAlterTableDDL(Entity entity, Connection conn, String schema)
            throws SQLException {
        Vector out = new Vector();
        String tableName = getTableName(entity);

        Hashtable oldCols = getCurrentTableColumns(entity, conn, schema);
        // An empty column list is taken to mean the table does not exist, and a single create
        // table is returned instead of alter statements. A table not found under its toDbCase name
        // also counts as missing.
        if ((oldCols == null) || (oldCols.size() == 0)) {
            //  Caso a tabela não exista, sai com o comando create table
            out.add(getCreateTableDDL(entity));
            return out;
        }
        ArrayList atribs = entity.getAllAttributes();

        /*
         * Hash com todas as colunas esperadas pela entidade
         */
        Hashtable newCols = new Hashtable();

        for (int i = 0; i < atribs.size(); i++) {
            AbstractField a;
            a = (AbstractField) atribs.get(i);

            String columnName = getColumnName(a);
            ColumnDescription colOk = new ColumnDescription(columnName,
                    getColumnType(a), a.getSize(), a.getScale(), a.isOptional());
            newCols.put(columnName, colOk);

            Object any;
            // getCurrentTableColumns upper-cases every database column name, so this lookup only
            // matches when getColumnName returns the name in upper case. Otherwise the column is
            // reported as new here, and its database twin is dropped in the loop below.
            any = oldCols.get(getColumnName(a));
            if (any == null) {
                String def = a.getDefaultValue();
                if ((def == null) || (def.startsWith("["))) {
                    def = "";
                }
                out.add(getAlterTableAddColumnDDL(tableName, columnName,
                        getColumnType(a), a.isRequired(), def));
            } else {

                ColumnDescription colDb = (ColumnDescription) any;

                /*
                 * Verifica se o tipo, tamanho, etc. mudou
                 */
                if (!isSameColumnType(colOk, colDb) || (colOk.isNullable() != colDb.isNullable())) {
                    // The expected nullability comes from isOptional, while new columns use
                    // isRequired. This single Vector entry holds two statements separated by a
                    // newline, so whoever runs the Vector must run both.
                    out.add(getAlterTableAlterColumn(tableName, columnName,
                            getColumnType(a), colOk.isNullable()));
                }
            }
        }

        /*
         * Agora remove as colunas que não existem mais na entidade
         */
        Enumeration en;
        // Drops come after all adds and alters. Their order among themselves follows Hashtable key
        // enumeration, which is unspecified.
        en = oldCols.keys();
        while (en.hasMoreElements()) {
            String columnName;
            columnName = (String) en.nextElement();
            Object any;
            any = newCols.get(columnName);
            if (any == null) {
                out.add(getAlterTableDropColumnDDL(tableName, columnName));
            }
        }
        return out;
    }

    /**
     * Retorna as colunas de uma tabela, indexadas pelo seu nome.
     *
     * @param entity Entidade
     * @param conn Objeto de acesso JDBC à base de dados
     * @param schema Nome do esquema no banco de dados
     * @return Um Hashtable com a descrição de todas as colunas da tabela.
     * @throws java.sql.SQLException Erro de Acesso a Base de Dados
     */
    public Hashtable getCurrentTableColumns(Entity entity, Connection conn, String schema)
            throws SQLException {
        Hashtable cols = new Hashtable();

        // The table name goes through toDbCase because the metadata pattern is matched against the
        // name as the catalog stores it; "%" selects every column.
        ResultSet rs = conn.getMetaData().getColumns(conn.getCatalog(), schema,
                toDbCase(getTableName(entity)), "%");
        ColumnDescription colDesc;
        String columnName;

        while (rs.next()) {
            columnName = rs.getString("COLUMN_NAME").toUpperCase();
            colDesc = new ColumnDescription(columnName,
                    rs.getString("TYPE_NAME").toUpperCase(),
                    rs.getInt("COLUMN_SIZE"),
                    rs.getInt("DECIMAL_DIGITS"),
                    !(rs.getString("IS_NULLABLE").equals("NO")));
            cols.put(columnName, colDesc);
        }
        rs.close();
        return cols;
    }

    /**
     * Retorna o tipo de uma coluna no mesmo padrão do descrito na classe Column
     *
     * @param type Tipo da coluna (COLUMN_TYPE do JDBC)
     * @param size Tamanho da coluna (COLUMN_SIZE do JDBC)
     * @param decimals Número de casas decimais da coluna (DECIMAL_DIGITS do
     * JDBC)
     * @param nullable <b>true</b> se é permitido nulo
     * @return Uma descrição completa de uma coluna
     */
    protected String getColumnDescription(String type, int size, int decimals,
            boolean nullable) {
        StringBuilder out;
        out = new StringBuilder(type.toUpperCase());
        // Example: ("numeric", 10, 2, false) gives "NUMERIC(10,2) not null". With size 0 the
        // decimals are ignored and the result is "NUMERIC not null".
        if (size > 0) {
            out.append("(" + size);
            if (decimals > 0) {
                out.append("," + decimals);
            }
            out.append(")");
        }
        if (!nullable) {
            out.append(" not null");
        }
        return out.toString();
    }

    /**
     * Retorna o comando para eliminar a tabela de uma entidade
     *
     * @param entity Entidade
     * @param cascade True se o comando deve ser gerado com cascade
     * @return Uma String com o DDL para dropar a tabela representada pela
     * entidade
     */
    public String getDropTableDDL(Entity entity, boolean cascade) {
        return (getDropTableDDL(getTableName(entity), cascade));
    }

    /**
     * Dado uma entidade, retorna a string para a criação da PK desta entidade
     *
     * @param entity Entidade
     * @return Uma String com o DDL para criar a PK da tabela representada
     * pela entidade, ou "" se não há PK
     */
    public String getCreateTablePrimaryKeyDDL(Entity entity) throws AdsException {
        ArrayList rules = entity.getAllRules();
        for (int i = 0; i < rules.size(); i++) {
            EntityRule rule = (EntityRule) rules.get(i);
            // Only the first primary key rule is used.
            if (rule.getRuleType() == AdsTipoComponente.REGRA_PK) {
                return (getCreatePrimaryKeyConstraintDDL((PrimaryKeyRule) rule));
            }
        }
        return ("");
    }

    /**
     * Gera os constraints, exceto a PK
     *
     * @param entity Entidade
     * @return Uma String com os DDLs que geram as constraints (exceto PK)
     * da tabela representada pela entidade
     */
    public String getCreateTableConstraintsDDL(Entity entity)
            throws AdsException {
        StringBuffer out;

        out = new StringBuffer();
        ArrayList rules = entity.getAllRules();
        for (int i = 0; i < rules.size(); i++) {
            EntityRule rule = (EntityRule) rules.get(i);
            // Every rule except the primary key is appended with ";\n", so the result is a script of one
            // statement per rule.
            if (rule.getRuleType() != AdsTipoComponente.REGRA_PK) {
                String ddl = getCreateConstraintDDL(rule);
                if (ddl != null) {
                    out.append(ddl + ";\n");
                }
            }
        }
        return out.toString();
    }

    /**
     * Dada uma Rule, retorna o texto do comando para criar o constraint
     * relacionado a essa Rule
     *
     * @param rule Regra da entidade. Pode ser uma de:
     * AllowableValuesRule
     * AuxiliaryKeyRule
     * ForeignKeyRule
     * PrimaryKeyRule
     * UniqueKeyRule
     * @return O DLL para criar a Rule no banco de dados
     * @throws br.com.elnonix.adsrt.lib.AdsException
     */
    public String getCreateConstraintDDL(EntityRule rule) throws AdsException {
        // Rule types map to constraint kinds: REGRA_PK primary key, REGRA_UK unique key, REGRA_FK
        // foreign key, REGRA_AK plain index, REGRA_CK check. Any other type gives "".
        if (rule.getRuleType() == AdsTipoComponente.REGRA_PK) {
            return (getCreatePrimaryKeyConstraintDDL((PrimaryKeyRule) rule));
        }
        if (rule.getRuleType() == AdsTipoComponente.REGRA_UK) {
            return (getCreateUniqueKeyConstraintDDL((UniqueKeyRule) rule));
        }
        if (rule.getRuleType() == AdsTipoComponente.REGRA_FK) {
            return (getCreateForeignKeyConstraintDDL((ForeignKeyRule) rule));
        }
        if (rule.getRuleType() == AdsTipoComponente.REGRA_AK) {
            return (getCreateIndexDDL((AuxiliaryKeyRule) rule));
        }
        if (rule.getRuleType() == AdsTipoComponente.REGRA_CK) {
            return (getCreateCheckConstraintDDL((AllowableValuesRule) rule));
        }
        return ("");
    }

    /**
     * Dada uma PK, retorna o comando SQL para cria-la
     *
     * @param pk PrimaryKeyRule que possui uma PK
     * @return O DDL para gerar esta PK
     * @throws br.com.elnonix.adsrt.lib.AdsException Problemas ao obter a
     * instância da entidade
     */
    public String getCreatePrimaryKeyConstraintDDL(PrimaryKeyRule pk) throws AdsException {
        Entity ent;
        ent = pk.getEntityInstance();
        // Only the single PK attribute is used, so the generated primary key always has one
        // column.
        return (getCreatePrimaryKeyConstraintDDL(getTableName(ent), pk.getName(),
                getColumnName(pk.getPkAttribute())));
    }

    /**
     * Dada uma UK, retorna o comando SQL para cria-la
     *
     * @param uk UniqueKeyRule que possui uk chave única
     * @return O DDL para gerar esta chave única
     * @throws br.com.elnonix.adsrt.lib.AdsException Problemas ao obter a
     * instância da entidade
     */
    public String getCreateUniqueKeyConstraintDDL(UniqueKeyRule uk) throws AdsException {
        Entity ent;
        ent = uk.getEntityInstance();
        return ("alter table " + getTableName(ent)
                + " add constraint " + uk.getName()
                + " unique (" + getRuleColumnsList(uk) + ")");
    }

    /**
     * Cria uma FK
     *
     * @param fk Regra de FK que define uma referencia
     * @return O DDL para gera a referencia
     */
    public String getCreateForeignKeyConstraintDDL(ForeignKeyRule fk) throws AdsException {
        Entity entity = fk.getEntityInstance();
        Entity referencedEntity = null;

        try {
            // The referenced entity is built through its no-argument constructor only to read its
            // table and PK column names.
            referencedEntity = (Entity) fk.getAssociatedEntity().newInstance();
        } catch (IllegalAccessException ex) {
            throw new AdsException(ex, "RT.SQL_DIALECT.GET_CREATE_PRIMARY_KEY_CONSTRAINT_DDL.ERROR",
                    4,
                    "Erro ao instanciar um objeto da classe " + fk.getEntity().
                    toString()
                    + " necess\ufffdrio para criar a Primary Key " + fk.
                    getName());
        } catch (InstantiationException ex) {
            throw new AdsException(ex, "RT.SQL_DIALECT.GET_CREATE_PRIMARY_KEY_CONSTRAINT_DDL.ERROR",
                    4,
                    "Erro ao instanciar um objeto da classe " + fk.getEntity().
                    toString()
                    + " necess\ufffdrio para criar a Primary Key " + fk.
                    getName());
        }
        // Table names here come from Entity.getTableName directly, not through getTableName, so a
        // dialect override of getTableName does not reach FK statements. The referenced column is
        // the referenced entity's primary key column.
        return ("alter table " + entity.getTableName()
                + " add constraint " + fk.getName()
                + " foreign key (" + getRuleColumnsList(fk) + ")"
                + " references " + referencedEntity.getTableName() + " ("
                + referencedEntity.getPrimaryKeyColumn() + ")");
    }

    /**
     * Dada uma AK, retorna o comando SQL para cria-la
     *
     * @param ak AuxiliaryKeyRule que possui uma AK
     * @return O DDL para gerar esta AK
     * @throws br.com.elnonix.adsrt.lib.AdsException Problemas ao obter a
     * instância da entidade
     */
    protected String getCreateIndexDDL(AuxiliaryKeyRule ak) throws AdsException {
        Entity ent;
        ent = ak.getEntityInstance();
        return ("create index " + ak.getName()
                + " on " + getTableName(ent)
                + " (" + getRuleColumnsList(ak) + ")");
    }

    /**
     * Dada uma AllowableRule, retorna o comando SQL para cria-la, ou nulo se
     * não há lista de valores permitidos
     *
     * @param rule A regra da aplicação que define os posíveis valores de um
     * atributo
     * @return O DDL para gerar esta regra, ou nulo se não há valores
     * @throws br.com.elnonix.adsrt.lib.AdsException Problemas ao obter a
     * instância da entidade
     */
    protected String getCreateCheckConstraintDDL(AllowableValuesRule rule) throws AdsException {
        // A null list means no check constraint, and the method returns null; callers must expect
        // that.
        ArrayList<String> av = rule.getAllowableValues();

        if (av != null) {
            Entity ent;
            ent = rule.getEntityInstance();
            return (getCreateCheckConstraintDDL(ent.getTableName(), rule.getName(),
                    getInCharExpression(getColumnName(rule.getCheckAttribute()), av)));
        }
        return (null);
    }

    /**
     * Retorna uma lista de comandos SQL para alterar uma PK
     *
     * @param entity Entidade
     * @param conn Objeto de conexão JDBC
     * @param schema Schema de onde será comparado
     * @param dropCascade True se para dropar com cascade
     * @return Um vetor com os comandos para alterar as PKs
     * @throws java.sql.SQLException Erro na execução de SQL
     */
    public Vector getAlterPrimaryKeyConstraintDDL(Entity entity, Connection conn,
            String schema, boolean dropCascade)
            throws SQLException, AdsException {
        /*
         * Tenta ser esperto: Obtem as PKs esperadas em "pkOK". Depois obtem as PKs
         * do banco de dados. Faz uma comparação entre elas: Se o nome não existe
         * em pkOK, gera um "drop" para a PK do banco de dados. Se o nome é igual,
         * verifica se foi mudado
         */
        ArrayList pkArray = entity.getAllRules(AdsTipoComponente.REGRA_PK);
        // At most one PK rule per entity is accepted, and more are rejected before any database
        // access.
        if (pkArray.size() > 1) {
            throw new AdsException("RT.SQL_DIALECT.ALTER_PK.MULTIPLE_PK_ERROR",
                    2, "A entidade " + entity.getTableName() + " tem mais do que uma PK!");
        }
        Hashtable pkOk = new Hashtable();
        for (int i = 0; i < pkArray.size(); i++) {
            PrimaryKeyRule rule = (PrimaryKeyRule) pkArray.get(i);
            pkOk.put(rule.getName(), rule);
        }

        Hashtable pkDb = getDataBasePrimaryKeys(entity, conn, schema);

        Vector out = new Vector();
        PrimaryKeyRule db;
        PrimaryKeyRule ok;
        Enumeration en;
        en = pkDb.keys();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            db = (PrimaryKeyRule) pkDb.get(key);
            Object o;
            // Key names read from the database are upper-cased. An entity key whose name is not in
            // upper case never matches: the database key is dropped here and the entity key is
            // created again in the second loop.
            o = pkOk.get(key);
            if (o == null) {
                out.add(getDropPrimaryKeyDDL(db, dropCascade));
            } else {
                ok = (PrimaryKeyRule) o;
                // A changed key is dropped before it is recreated, because both carry the same
                // name. Only the ", "-joined column list is compared.
                if (!getRuleColumnsList(ok).equals(getRuleColumnsList(db))) {
                    out.add(getDropPrimaryKeyDDL(db, dropCascade));
                    out.add(getCreatePrimaryKeyConstraintDDL(ok));
                }
            }
        }

        Enumeration en2;
        en2 = pkOk.keys();
        while (en2.hasMoreElements()) {
            String key = (String) en2.nextElement();
            ok = (PrimaryKeyRule) pkOk.get(key);
            Object o;
            o = pkDb.get(key);
            if (o == null) {
                out.add(getCreatePrimaryKeyConstraintDDL(ok));
            }
        }

        return (out);
    }

    /**
     * Retorna uma lista de comandos SQL para alterar uma PK
     *
     * @param entity Entidade
     * @param conn Objeto de conexão JDBC
     * @param schema Schema de onde será comparado
     * @return Um vetor com os comandos para alterar as PKs
     * @throws java.sql.SQLException Erro na execução de SQL
     */
    public Vector getAlterPrimaryKeyConstraintDDL(Entity entity, Connection conn,
            String schema)
            throws SQLException, AdsException {
        return (getAlterPrimaryKeyConstraintDDL(entity, conn, schema, false));
    }

    /**
     * Recupera as Primary Keys declaradas como constraints para uma entidade.
     * Muito útil para verificar se existem PKs desnecessárias na Base de Dados
     *
     * @param entity Entidade da modelagem de negócios que possui um
     * correspondente físico na Base de Dados
     * @param conn Conexão com banco de dados
     * @param schema Schema no banco de dados onde está a entidade
     * @return Todas as PKs representadas como PrimaryKeyRules
     * @throws java.sql.SQLException Erro de acesso a Base de Dados
     */
    protected Hashtable getDataBasePrimaryKeys(Entity entity, Connection conn, String schema)
            throws SQLException {
        Hashtable pkDb = new Hashtable();
        ResultSet rs;
        rs = conn.getMetaData().getPrimaryKeys(conn.getCatalog(), schema,
                toDbCase(getTableName(entity)));
        // JDBC returns getPrimaryKeys rows ordered by COLUMN_NAME, not by key position, so a
        // composite key read here lists its columns alphabetically.
        // getAlterPrimaryKeyConstraintDDL compares that order as a string, so the entity's PK
        // columns must be in the same order to count as unchanged.
        while (rs.next()) {
            String nome;
            nome = rs.getString("PK_NAME");
            // Rows with a null PK_NAME are skipped. An unnamed primary key is therefore invisible
            // here, and the entity's PK is emitted as a create.
            if (rs.wasNull() == false) {
                nome = nome.toUpperCase();
                Object o;
                o = pkDb.get(nome);
                if (o == null) {
                    PrimaryKeyRule rule;
                    rule = new PrimaryKeyRule();
                    rule.setName(nome);
                    rule.setEntity(entity.getClass());
                    // The first row of a PK name sets the PK attribute; later rows with the same
                    // name add further columns to that rule.
                    rule.setPkAttribute(new DomText(
                            rs.getString("COLUMN_NAME").toUpperCase(), ""));
                    pkDb.put(nome, rule);
                } else {
                    PrimaryKeyRule rule;
                    rule = (PrimaryKeyRule) pkDb.get(nome);
                    rule.addAttribute(new DomText(
                            rs.getString("COLUMN_NAME").toUpperCase(), ""));
                }
            }
        }
        rs.close();
        return (pkDb);
    }

    /**
     * Retorna o comando DDL para dropar uma PK
     *
     * @param db PK de uma entidade armazenada em uma base de dados
     * @param dropCascade True se para dropar com cascade
     * @return O comando para dropar a PK, ou nulo se a entidade não pôde ser
     * instanciada
     */
    protected String getDropPrimaryKeyDDL(PrimaryKeyRule db, boolean dropCascade) {
        if (db == null) {
            return ("OPS!!!");
        }

        try {
            // The table name comes from a fresh instance of the rule's entity class. If that class
            // cannot be instantiated, the trace is printed and null is returned.
            return (getDropPrimaryKeyDDL(getTableName((Entity) db.getEntity().newInstance()), db.getName(),
                    dropCascade));
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
        return (null);
    }

    /**
     * Retorna uma lista de comandos SQL para alterar uma UK
     *
     * @param entity Entidade
     * @param conn Objeto de conexão JDBC
     * @param schema Schema de onde será comparado
     * @return Um vetor com os comandos para alterar as UKs
     * @throws java.sql.SQLException Erro na execução de SQL
     */
    public Vector getAlterUniqueKeyConstraintDDL(Entity entity, Connection conn,
            String schema) throws SQLException, AdsException {
        /*
         * Obtem as UKs esperadas em "keyOk". Depois obtem as UKs
         * do banco de dados. Faz uma comparação entre elas: Se o nome não existe
         * em keyOk, gera um "drop" para a UK do banco de dados. Se o nome é igual,
         * verifica se foi mudado
         */
        ArrayList keyArray = entity.getAllRules(AdsTipoComponente.REGRA_UK);
        Hashtable keyOk = new Hashtable();
        for (int i = 0; i < keyArray.size(); i++) {
            UniqueKeyRule rule = (UniqueKeyRule) keyArray.get(i);
            keyOk.put(rule.getName(), rule);
        }

        Hashtable keyDb = getDataBaseUniqueKeys(entity, conn, schema);

        Vector out = new Vector();
        UniqueKeyRule db;
        UniqueKeyRule ok;
        Enumeration en;
        en = keyDb.keys();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            db = (UniqueKeyRule) keyDb.get(key);
            Object o;
            o = keyOk.get(key);
            if (o == null) {
                out.add(getDropUniqueKeyDDL(db));
            } else {
                ok = (UniqueKeyRule) o;
                if (!getRuleColumnsList(ok).equals(getRuleColumnsList(db))) {
                    out.add(getDropUniqueKeyDDL(db));
                    out.add(getCreateUniqueKeyConstraintDDL(ok));
                }
            }
        }

        Enumeration en2;
        en2 = keyOk.keys();
        while (en2.hasMoreElements()) {
            String key = (String) en2.nextElement();
            ok = (UniqueKeyRule) keyOk.get(key);
            Object o;
            o = keyDb.get(key);
            if (o == null) {
                out.add(getCreateUniqueKeyConstraintDDL(ok));
            }
        }

        return (out);
    }

    /**
     * Recupera as chaves únicas declaradas como constraints para uma entidade.
     * Não recupera a PK, nem índices! Muito útil para verificar se existem chaves
     * desnecessárias na Base de Dados
     *
     * @param entity Entidade da modelagem de negócios que possui um
     * correspondente físico na Base de Dados
     * @param conn Conexão com banco de dados
     * @param schema Schema no banco de dados onde está a entidade
     * @return Todas as UKs representadas como UniqueKeyRules
     * @throws java.sql.SQLException Erro de acesso a Base de Dados
     */
    protected Hashtable getDataBaseUniqueKeys(Entity entity, Connection conn, String schema)
            throws SQLException {
        Hashtable pks = getDataBasePrimaryKeys(entity, conn, schema);
        Hashtable out = new Hashtable();
        ResultSet rs;
        // unique=false asks for every index, unique or not, and approximate=false asks for exact
        // data. Rows come ordered by NON_UNIQUE, TYPE, INDEX_NAME and ORDINAL_POSITION, so the
        // columns of one index are added in key order.
        rs = conn.getMetaData().getIndexInfo(conn.getCatalog(), schema,
                toDbCase(getTableName(entity)), false, false);
        while (rs.next()) {
            // NON_UNIQUE is read as text and compared with getNonUniqueIndexFalse(). The text a
            // driver gives for this boolean column varies, so the expected literal comes from an
            // overridable method.
            if (rs.getString("NON_UNIQUE").equals(getNonUniqueIndexFalse())) {
                String nome;
                nome = rs.getString("INDEX_NAME");
                // getIndexInfo also returns table-statistics rows whose INDEX_NAME is null; the
                // wasNull check skips them.
                if (rs.wasNull() == false) {
                    nome = nome.toUpperCase();
                    // A unique index with the same name as a PK constraint is skipped, so the
                    // index backing that key is not treated as a unique key.
                    if (pks.get(nome) == null) {
                        Object o;
                        o = out.get(nome);
                        if (o == null) {
                            UniqueKeyRule rule;
                            rule = new UniqueKeyRule();
                            rule.setName(nome);
                            rule.setEntity(entity.getClass());
                            rule.addAttribute(new DomText(
                                    rs.getString("COLUMN_NAME").toUpperCase(), ""));
                            out.put(nome, rule);
                        } else {
                            UniqueKeyRule rule;
                            rule = (UniqueKeyRule) out.get(nome);
                            rule.addAttribute(new DomText(
                                    rs.getString("COLUMN_NAME").toUpperCase(), ""));
                        }
                    }
                }
            }
        }
        rs.close();
        return (out);
    }

    /**
     * Retorna o comando DDL para dropar uma UK
     *
     * @param db UK de uma entidade armazenada em uma base de dados
     * @return O comando para dropar a UK, ou nulo se a entidade não pôde ser
     * instanciada
     */
    protected String getDropUniqueKeyDDL(UniqueKeyRule db) {
        if (db == null) {
            return ("OPS!!!");
        }

        try {
            return (getDropUniqueKeyDDL(getTableName((Entity) db.getEntity().newInstance()), db.getName()));
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
        return (null);
    }

    /**
     * Retorna uma lista de comandos SQL para alterar uma AK
     *
     * @param entity Entidade
     * @param conn Objeto de conexão JDBC
     * @param schema Schema de onde será comparado
     * @return Um vetor com os comandos para alterar as AKs
     * @throws java.sql.SQLException Erro na execução de SQL
     */
    public Vector getAlterAuxiliaryKeyConstraintDDL(Entity entity, Connection conn,
            String schema) throws SQLException, AdsException {
        /*
         * Obtem as AKs esperadas em "keyOk". Depois obtem as AKs
         * do banco de dados. Faz uma comparação entre elas: Se o nome não existe
         * em keyOk, gera um "drop" para a AK do banco de dados. Se o nome é igual,
         * verifica se foi mudado
         */
        ArrayList keyArray = entity.getAllRules(AdsTipoComponente.REGRA_AK);
        Hashtable keyOk = new Hashtable();
        for (int i = 0; i < keyArray.size(); i++) {
            AuxiliaryKeyRule rule = (AuxiliaryKeyRule) keyArray.get(i);
            keyOk.put(rule.getName(), rule);
        }

        /*
         * Adiciona todos os indices que serão gerados por FKs
         */
        keyArray = entity.getAllRules(AdsTipoComponente.REGRA_FK);
        for (int i = 0; i < keyArray.size(); i++) {
            ForeignKeyRule fk = (ForeignKeyRule) keyArray.get(i);

            AuxiliaryKeyRule rule = new AuxiliaryKeyRule();
            // Every FK is expected to have a supporting index named after it plus "_I", e.g. FK
            // ORDERS_CUST gives index ORDERS_CUST_I. This index shares keyOk with the declared
            // AKs, so an AK with the same name is replaced by it.
            rule.setName(fk.getName() + "_I");
            rule.setEntity(fk.getEntity());
            rule.setAttributes(fk.getAttributes());
            keyOk.put(rule.getName(), rule);
        }

        Hashtable keyDb = getDataBaseAuxiliaryKeys(entity, conn, schema);

        Vector out = new Vector();
        AuxiliaryKeyRule db;
        AuxiliaryKeyRule ok;
        Enumeration en;
        en = keyDb.keys();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            db = (AuxiliaryKeyRule) keyDb.get(key);
            Object o;
            o = keyOk.get(key);
            if (o == null) {
                out.add(getDropAuxiliaryKeyDDL(db));
            } else {
                ok = (AuxiliaryKeyRule) o;
                if (!getRuleColumnsList(ok).equals(getRuleColumnsList(db))) {
                    out.add(getDropAuxiliaryKeyDDL(db));
                    out.add(getCreateIndexDDL(ok));
                }
            }
        }

        Enumeration en2;
        en2 = keyOk.keys();
        while (en2.hasMoreElements()) {
            String key = (String) en2.nextElement();
            ok = (AuxiliaryKeyRule) keyOk.get(key);
            Object o;
            o = keyDb.get(key);
            if (o == null) {
                out.add(getCreateIndexDDL(ok));
            }
        }

        return (out);
    }

    /**
     * Recupera as chaves auxiliares declaradas como índices para uma entidade.
     * Não recupera a PK, nem chaves únicas!
     *
     * @param entity Entidade da modelagem de negócios que possui um
     * correspondente físico na Base de Dados
     * @param conn Conexão com banco de dados
     * @param schema Schema no banco de dados onde está a entidade
     * @return Todas as AKs representadas como AuxiliaryKeyRules
     * @throws java.sql.SQLException Erro de acesso a Base de Dados
     */
    protected Hashtable getDataBaseAuxiliaryKeys(Entity entity, Connection conn,
            String schema)
            throws SQLException {
        Hashtable out = new Hashtable();
        ResultSet rs;
        rs = conn.getMetaData().getIndexInfo(conn.getCatalog(), schema,
                toDbCase(getTableName(entity)), false, false);
        while (rs.next()) {
            // Only non-unique indexes are read here, so PK and unique-key indexes never appear as
            // auxiliary keys.
            if (rs.getString("NON_UNIQUE").equals(getNonUniqueIndexTrue())) {
                String nome;
                nome = rs.getString("INDEX_NAME");
                if (rs.wasNull() == false) {
                    nome = nome.toUpperCase();
                    Object o;
                    o = out.get(nome);
                    if (o == null) {
                        AuxiliaryKeyRule rule;
                        rule = new AuxiliaryKeyRule();
                        rule.setName(nome);
                        rule.setEntity(entity.getClass());
                        rule.addAttribute(new DomText(
                                rs.getString("COLUMN_NAME").toUpperCase(), ""));
                        out.put(nome, rule);
                    } else {
                        AuxiliaryKeyRule rule;
                        rule = (AuxiliaryKeyRule) out.get(nome);
                        rule.addAttribute(new DomText(
                                rs.getString("COLUMN_NAME").toUpperCase(), ""));
                    }
                }
            }
        }
        rs.close();
        return (out);
    }

    /**
     * Retorna o comando DDL para dropar uma AK
     *
     * @param db AK de uma entidade armazenada em uma base de dados
     * @return O comando para dropar a AK
     */
    protected String getDropAuxiliaryKeyDDL(AuxiliaryKeyRule db) {
        // Indexes are dropped by name alone, without the table.
        return (getDropAuxiliaryKeyDDL(db.getName()));
    }

    /**
     * Retorna uma lista de comandos SQL para alterar uma FKs
     *
     * @param entity Entidade
     * @param conn Objeto de conexão JDBC
     * @param schema Schema de onde será comparado
     * @return Um vetor com os comandos para alterar as FKs
     * @throws java.sql.SQLException Erro na execução de SQL
     */
    public Vector getAlterForeignKeyConstraintDDL(Entity entity, Connection conn,
            String schema) throws SQLException, AdsException {
        /*
         * Obtem as FKs esperadas em "keyOk". Depois obtem as FKs
         * do banco de dados. Faz uma comparação entre elas: Se o nome não existe
         * em keyOk, gera um "drop" para a FK do banco de dados. Se o nome é igual,
         * verifica se foi mudado
         */
        ArrayList keyArray = entity.getAllRules(AdsTipoComponente.REGRA_FK);
        Hashtable keyOk = new Hashtable();
        for (int i = 0; i < keyArray.size(); i++) {
            ForeignKeyRule rule = (ForeignKeyRule) keyArray.get(i);
            keyOk.put(rule.getName(), rule);
        }

        Hashtable keyDb = getDataBaseForeignKeys(entity, conn, schema);

        Vector out = new Vector();
        ForeignKeyRule db;
        ForeignKeyRule ok;
        Enumeration en;
        en = keyDb.keys();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            db = (ForeignKeyRule) keyDb.get(key);
            Object o;
            o = keyOk.get(key);
            if (o == null) {
                out.add(getDropForeignKeyDDL(db));
            } else {
                ok = (ForeignKeyRule) o;
                // Only the local column lists are compared; a change of the referenced table alone
                // produces no statement.
                if (!getRuleColumnsList(ok).equals(getRuleColumnsList(db))) {
                    out.add(getDropForeignKeyDDL(db));
                    out.add(getCreateForeignKeyConstraintDDL(ok));
                }
            }
        }

        Enumeration en2;
        en2 = keyOk.keys();
        while (en2.hasMoreElements()) {
            String key = (String) en2.nextElement();
            ok = (ForeignKeyRule) keyOk.get(key);
            Object o;
            o = keyDb.get(key);
            if (o == null) {
                out.add(getCreateForeignKeyConstraintDDL(ok));
            }
        }

        return (out);
    }

    /**
     * Recupera as chaves estrangeiras declaradas como constraints para uma
     * entidade. Não recupera a PK, nem índices! Muito útil para verificar se
     * existem chaves desnecessárias na Base de Dados
     *
     * @param entity Entidade da modelagem de negócios que possui um
     * correspondente físico na Base de Dados
     * @param conn Conexão com banco de dados
     * @param schema Schema no banco de dados onde está a entidade
     * @return Todas as FKs representadas como ForeignKeyRules
     * @throws java.sql.SQLException Erro de acesso a Base de Dados
     */
    protected Hashtable getDataBaseForeignKeys(Entity entity, Connection conn, String schema)
            throws SQLException {
        Hashtable fks = getDataBasePrimaryKeys(entity, conn, schema);
        Hashtable out = new Hashtable();
        ResultSet rs;
        // getImportedKeys returns the keys this table declares toward other tables, one row per
        // column. Rows are ordered by the referenced table and KEY_SEQ, so composite FK columns
        // arrive in key order.
        rs = conn.getMetaData().getImportedKeys(conn.getCatalog(), schema,
                toDbCase(getTableName(entity)));
        while (rs.next()) {
            String nome;
            nome = rs.getString("FK_NAME");
            if (rs.wasNull() == false) {
                nome = nome.toUpperCase();
                // FK names equal to a PK constraint name of this table are skipped.
                if (fks.get(nome) == null) {
                    Object o;
                    o = out.get(nome);
                    if (o == null) {
                        ForeignKeyRule rule;
                        rule = new ForeignKeyRule();
                        rule.setName(nome);
                        rule.setEntity(entity.getClass());
                        rule.setAssociatedTableName(rs.getString("PKTABLE_NAME"));
                        rule.addAttribute(new DomText(
                                rs.getString("FKCOLUMN_NAME").toUpperCase(), ""));
                        out.put(nome, rule);
                    } else {
                        ForeignKeyRule rule;
                        rule = (ForeignKeyRule) out.get(nome);
                        rule.addAttribute(new DomText(
                                rs.getString("FKCOLUMN_NAME").toUpperCase(), ""));
                    }
                }
            }
        }
        rs.close();
        return (out);
    }

    /**
     * Retorna o comando DDL para dropar uma FK
     *
     * @param db FK de uma entidade armazenada em uma base de dados
     * @return O comando para dropar a FK, ou nulo se a entidade não pôde ser
     * instanciada
     */
    protected String getDropForeignKeyDDL(ForeignKeyRule db) {
        if (db == null) {
            return ("OPS!!!");
        }

        try {
            return (getDropForeignKeyDDL(getTableName((Entity) db.getEntity().newInstance()), db.getName()));
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
        return (null);
    }

    /**
     * Dada uma entidade, retorna um comando SQL para cria-la como uma
     * View de acordo com a entidade. O comando é "create or replace view"
     *
     * @param entidade Entidade que possui o método "getViewSQL()"
     * @return O DDL para gerar esta view
     */
    public String getCreateOrReplaceViewDDL(Entity entidade) {
        return ("CREATE OR REPLACE VIEW " + getTableName(entidade) + " AS " + entidade.getViewSQL());
    }

    /**
     * Dada uma entidade, verifica todas as entidades necessárias para a JOIN
     * desta tabela
     *
     * @param entity Entidade
     * @return Uma String com todas as junções de tabelas
     */
    protected String getTableJoins(Entity entity) {
        StringBuffer out = new StringBuffer("");
        Join[] joins = entity.getJoins();

        if (joins != null) {
            for (int i = 0; i < joins.length; i++) {
                Join j = joins[i];
                String alias = j.getEntity().getAlias();
                String base = j.getAttribute().getEntity().getAlias();
                // Example: a type-1 join to CUSTOMER aliased C, from alias O through attribute
                // CUSTOMER_ID, gives " LEFT OUTER JOIN CUSTOMER C ON C.ID = O.CUSTOMER_ID",
                // followed by the joins of CUSTOMER. Except for a cross join, the joined table is
                // matched on its ID column. The recursion has no depth guard, so joins must not form a cycle.
                out.append(" " + getJoinClause(j) + " " + getTableName(j.getEntity()) + " " + alias
                        + (j.getJoinType() == Join.CROSS_JOIN ? "" : " ON " + alias + ".ID = " + base + "." + getColumnName(j.getAttribute()))
                        + getTableJoins(j.getEntity()));
            }
        }
        return (out.toString());
    }

    /**
     * Dado o Join, retorna a cláusula correspondente.
     *
     * @param j Junção
     * @return INNER JOIN, LEFT OUTER JOIN, RIGHT OUTER JOIN, FULL OUTER JOIN
     * ou CROSS JOIN
     */
    protected String getJoinClause(Join j) {
        switch (j.getJoinType()) {
            case Join.INNER_JOIN:
                return "INNER JOIN";
            case Join.LEFT_OUTER_JOIN:
                return "LEFT OUTER JOIN";
            case Join.RIGHT_OUTER_JOIN:
                return "RIGHT OUTER JOIN";
            case Join.FULL_OUTER_JOIN:
                return "FULL OUTER JOIN";
            case Join.CROSS_JOIN:
                return "CROSS JOIN";
            default:
                // Join types outside 0 to 4 give the text "UNKNOWN".
                return "UNKNOWN";
        }
    }

    /**
     * Dada uma entidade, gera a parte Where responsável pelos filtros da
     * tabela. Neste ponto, ainda não precisa saber se a operação pode ser
     * realizada do lado direito ou esquerdo - simplesmente usa o token original
     *
     * @param entidade Entidade
     * @return Uma String com as cláusulas where da tabela, ou "" se não há
     */
    protected String getTableWhereFilters(Entity entidade) {
        StringBuffer out = new StringBuffer();
        ArrayList attrs = entidade.getAllAttributes();

        for (int i = 0; i < attrs.size(); i++) {
            AbstractField attr = (AbstractField) attrs.get(i);
            String where = attr.getSqlWhere();
            // getSqlWhere must return "" rather than null when an attribute has no filter.
            if (where.length() > 0) {
                // Filters are joined with AND and no parentheses, so a filter containing OR must
                // bring its own parentheses.
                out.append((out.length() > 0 ? " AND " : "") + where);
            }
        }

        Join[] joins = entidade.getJoins();  // Sub-tabelas ou Master Detail
        if (joins != null) {
            for (int i = 0; i < joins.length; i++) {
                // Filters of joined entities are added recursively, after those of this entity.
                String where = getTableWhereFilters(joins[i].getEntity());  // Sub-entidade SQL gerado
                if (where.length() > 0) {
                    out.append((out.length() > 0 ? " AND " : "") + where);
                }
            }
        }
        return (out.toString());
    }

    /**
     * Dada uma instrução SQL Select, adiciona mais alguns dados para
     * efetuar o comando de seleção paginada
     *
     * @param sql Uma instrução SQL de busca de dados
     * @param limit Quando != null, limita a devolução de registros
     * @param offset Quando != null, pula as primeiras linhas
     * @return Uma String com o SQL original mais as cláusulas para realizar a
     * busca paginada
     */
    public String getPagedSelect(String sql, Integer limit, Integer offset) {
        // Example: ("select * from T", 10, 20) gives "select * from T limit 10 offset 20". Either
        // clause is left out when null.
        return (sql + (limit != null ? " limit " + limit : "")
                + (offset != null ? " offset " + offset : ""));
    }

    /**
     * Retorna o tipo do campo
     *
     * @param attribute Atributo de uma entidade
     * @return O tipo do Atributo
     */
    public String getColumnType(Field attribute) {
        // getPrecision is passed as the number of decimal places.
        return (getColumnType(attribute.getPrimitiveType(), attribute.getSize(),
                attribute.getPrecision()));
    }

    /**
     * Retorna o nome da tabela
     *
     * @param entity Entidade
     * @return Uma String com o nome da tabela
     */
    public String getTableName(Entity entity) {
        return (entity.getTableName());
    }

    /**
     * Retorna o nome da coluna para o atributo especificado
     *
     * @param attribute Atributo de uma entidade
     * @return Uma String com o nome da coluna
     */
    public String getColumnName(Field attribute) {
        return (attribute.getName());
    }

    /**
     * Dada uma regra, retorna uma String com o nome de todas
     * as colunas desta regra
     *
     * @param rule Regra da entidade
     * @return A lista de colunas separadas por vírgula
     */
    public String getRuleColumnsList(EntityRule rule) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < rule.getAttributes().size(); i++) {
            if (i > 0) {
                // The ", " separator matters: the alter methods detect changed keys by comparing
                // these strings, so column order and name case both count.
                out.append(", ");
            }
            out.append(getColumnName(rule.getAttributes().get(i)));
        }
        return out.toString();
    }

    /**
     * Verifica se duas colunas são do mesmo tipo. Tipos diferentes nunca são
     * iguais. Para ARRAY, compara sempre os tamanhos; para BLOB, CHAR,
     * VARCHAR e CLOB compara os tamanhos se o da primeira coluna for
     * positivo; para DECIMAL e NUMERIC compara tamanho e casas decimais se o
     * tamanho da primeira coluna for positivo. Nos demais casos retorna true.
     *
     * @param col1 Primeira coluna
     * @param col2 Segunda coluna
     * @return true se as colunas são do mesmo tipo
     */
    public boolean isSameColumnType(ColumnDescription col1, ColumnDescription col2) {
        if (!col1.getTypeName().equals(col2.getTypeName())) {
            return false;
        }    // TYPES diferentes
        /*
         * A partir daqui, considera que são do mesmo TypeName
         */
        if (col1.getTypeName().equals("ARRAY")) {
            // In getAlterTableDDL, col1 is the expected side. A col1 size of 0 or less accepts any
            // size for BLOB, CHAR, VARCHAR, CLOB, DECIMAL and NUMERIC, but ARRAY compares sizes
            // regardless.
            return col1.getColumnSize() == col2.getColumnSize();
        } else if (col1.getTypeName().equals("BLOB") && (col1.getColumnSize() > 0)) {
            return col1.getColumnSize() == col2.getColumnSize();  // Compara tamanhos
        } else if (col1.getTypeName().equals("CHAR") && (col1.getColumnSize() > 0)) {
            return col1.getColumnSize() == col2.getColumnSize();
        } else if (col1.getTypeName().equals("VARCHAR") && (col1.getColumnSize() > 0)) {
            return col1.getColumnSize() == col2.getColumnSize();
        } else if (col1.getTypeName().equals("CLOB") && (col1.getColumnSize() > 0)) {
            return col1.getColumnSize() == col2.getColumnSize();
        } else if (col1.getTypeName().equals("DECIMAL") && (col1.getColumnSize() > 0)) {
            if (col1.getColumnSize() != col2.getColumnSize()) {
                return false;
            }
            // Negative decimal digits on both sides count as equal, whatever their values.
            if ((col1.getDecimalDigits() < 0) && (col2.getDecimalDigits() < 0)) {
                return true;
            }
            return col1.getDecimalDigits() == col2.getDecimalDigits();
        } else if (col1.getTypeName().equals("NUMERIC") && (col1.getColumnSize() > 0)) {
            if (col1.getColumnSize() != col2.getColumnSize()) {
                return false;
            }
            if ((col1.getDecimalDigits() < 0) && (col2.getDecimalDigits() < 0)) {
                return true;
            }
            return col1.getDecimalDigits() == col2.getDecimalDigits();
        } else {
            return true;
        }
    }

    /**
     * Concatena uma String
     *
     * @param expr1 String que vem a esquerda da concatenação
     * @param exprn Varius String separadas por vírgula que serão concatenadas
     * todas em seqüência
     * @return O resultado da concatenação
     */
    public String concat(String expr1, String... exprn) {
        StringBuilder out = new StringBuilder(expr1);

        for (String expr : exprn) {
            // Example: concat("A", "B", "C") gives "A || B || C"; with no extra arguments only
            // expr1 is returned.
            out.append(" || " + expr);
        }
        return out.toString();
    }

    /**
     * Gera uma expressão coalesce
     *
     * @param expr1 Primeira expressão
     * @param exprn Demais expressões, na ordem em que devem ser avaliadas
     * @return A expressão coalesce com todas as expressões
     */
    public String coalesce(String expr1, String... exprn) {
        StringBuilder out = new StringBuilder(expr1);

        for (String expr : exprn) {
            out.append(", " + expr);
        }
        // Example: coalesce("A", "B") gives "coalesce(A, B)".
        return "coalesce(" + out + ")";
    }

    /**
     * Gera o comando SQL para a definição da coluna, padronizando os comandos
     * executados para permitir a comparação. Sempre gera como CAPS.
     *
     * @param tipo Código Java (JDBC) do tipo
     * @param size Tamanho da coluna
     * @param precision Número de casas decimais
     * @return Uma string com o layout da coluna
     */
    public String getColumnType(int tipo, int size, int precision) {
        switch (tipo) {
            case Types.ARRAY:
                // Types sharing a representation collapse: BINARY, VARBINARY and BLOB become BLOB,
                // FLOAT and DOUBLE become DOUBLE PRECISION, TINYINT becomes SMALLINT.
                return (size > 0 ? "ARRAY[" + size + "]" : "ARRAY");
            case Types.BIGINT:
                return "BIGINT";
            case Types.BINARY:
                return (size > 0 ? "BLOB(" + size + ")" : "BLOB");
            case Types.BIT:
                return "BIT";
            case Types.BLOB:
                return (size > 0 ? "BLOB(" + size + ")" : "BLOB");
            case Types.BOOLEAN:
                return "BOOLEAN";
            case Types.CHAR:
                return (size > 0 ? "CHAR(" + size + ")" : "CHAR");
            case Types.CLOB:
                return (size > 0 ? "CLOB(" + size + ")" : "CLOB");
            case Types.DATE:
                return "DATE";
            case Types.DECIMAL:
                // Example: size 10 with precision 2 gives DECIMAL(10,2), and precision 0 gives
                // DECIMAL(10). Size 0 gives plain DECIMAL whatever the precision.
                return (size > 0 ? (precision > 0 ? "DECIMAL(" + size + "," + precision + ")" : "DECIMAL(" + size + ")") : "DECIMAL");
            case Types.DOUBLE:
                return "DOUBLE PRECISION";
            case Types.FLOAT:
                return "DOUBLE PRECISION";
            case Types.INTEGER:
                return "INTEGER";
            case Types.NUMERIC:
                return (size > 0 ? (precision > 0 ? "NUMERIC(" + size + "," + precision + ")" : "NUMERIC(" + size + ")") : "NUMERIC");
            case Types.REAL:
                return "REAL";
            case Types.SMALLINT:
                return "SMALLINT";
            case Types.TIME:
                return "TIME";
            case Types.TIMESTAMP:
                return "TIMESTAMP";
            case Types.TINYINT:
                return "SMALLINT";
            case Types.VARBINARY:
                return (size > 0 ? "BLOB(" + size + ")" : "BLOB");
            case Types.VARCHAR:
                return (size > 0 ? "VARCHAR(" + size + ")" : "VARCHAR");
            default:
                // Unmapped JDBC types give "", which leaves the column definition without a type.
                return ("");
        }
    }

    /**
     * Retorna a expressão para criar uma seqüência inteira
     *
     * @param sequenceName Nome da seqüencia no banco de dados
     * @param initialValue Valor inicial da seqüência
     * @return String com o comando para criar uma seqüência
     */
    public String getCreateSequenceDDL(String sequenceName, int initialValue) {
        // Example: ("S", 1) gives "create sequence S start with 1".
        return ("create sequence " + sequenceName + " start with " + initialValue);
    }

    /**
     * Retorna a expressão para criar uma chave primária
     *
     * @param tableName Nome da tabela no banco de dados
     * @param constraintName Nome da chave primária
     * @param columnName Coluna que representa a chave primária
     * @return Uma String com o comando para criar a chave primária
     */
    public String getCreatePrimaryKeyConstraintDDL(String tableName,
            String constraintName, String columnName) {
        return ("alter table " + tableName
                + " add constraint " + constraintName
                + " primary key (" + columnName + ")");
    }

    /**
     * Retorna a string para eliminar uma coluna de uma tabela
     *
     * @param tableName Nome da tabela (já está de acordo com o banco de dados)
     * @param columnName Nome da coluna
     * @return Um comando para retirar uma coluna de uma tabela
     */
    public String getAlterTableDropColumnDDL(String tableName, String columnName) {
        return ("alter table " + tableName + " drop column " + columnName);
    }

    /**
     * Cria a string para alterar a obrigatoriedade de uma coluna de uma tabela
     *
     * @param tableName Nome da tabela
     * @param columnName Nome da coluna que terá a configuração de nulos alterada
     * @param isNullable true se a coluna permite nulo
     * @return Uma String contendo o DDL para alterar a obrigatoriedade da coluna
     */
    public String getAlterTableAlterColumnNotNullDDL(String tableName, String columnName, boolean isNullable) {
        // Example: ("T", "C", true) gives "alter table T alter column C drop not null".
        return ("alter table " + tableName + " alter column " + columnName
                + (isNullable ? " drop not null" : " set not null"));
    }

    /**
     * Cria a String para alterar o tipo de uma coluna
     *
     * @param tableName Nome da tabela a ser pesquisada no banco de dados
     * @param columnName Nome da coluna que terá o tipo alterado
     * @param dataType Tipo de dado
     * @return Uma String com o DDL para alterar o tipo de dados de uma coluna
     */
    public String getAlterTableAlterColumnTypeDDL(String tableName, String columnName, String dataType) {
        return ("alter table " + tableName + " alter " + columnName
                + " type " + dataType);
    }

    /**
     * Retorna uma String para alterar a obrigatoriedade e o tipo de uma coluna
     * de uma tabela
     *
     * @param tableName Nome da tabela do banco de dados
     * @param columnName Nome da coluna para ser alterada
     * @param dataType Tipo de coluna
     * @param isNullable true para atualizar a coluna e permitir nulo
     * @return Uma String para alterar uma coluna
     */
    public String getAlterTableAlterColumn(String tableName, String columnName,
            String dataType, boolean isNullable) {
        // Nullability comes first, then type. Example: ("T", "C", "VARCHAR(20)", false) gives
        // "alter table T alter column C set not null\nalter table T alter C type VARCHAR(20)".
        return (getAlterTableAlterColumnNotNullDDL(tableName, columnName, isNullable) + "\n"
                + getAlterTableAlterColumnTypeDDL(tableName, columnName, dataType));
    }

    /**
     * Retorna a string para acrescentar uma coluna a uma tabela
     *
     * @param tableName Nome da tabela no banco de dados
     * @param columnName Nome da coluna
     * @param dataType Tipo da coluna
     * @param isRequired True quando NOT NULL
     * @param defValue Valor padrão ou String vazia
     * @return Um comando para acrescentar uma coluna em uma tabela
     */
    public String getAlterTableAddColumnDDL(String tableName, String columnName, String dataType,
            boolean isRequired, String defValue) {
        // defValue must not be null; pass "" for no default. The not null clause is written before
        // the default.
        return ("alter table " + tableName + " add column " + columnName + " " + dataType
                + (isRequired ? " not null" : "")
                + (defValue.length() > 0 ? " " + getDefaultExpression(defValue) : ""));
    }

    /**
     * Cria a String para definir uma expressão default
     *
     * @param defValue Valor for omissão
     * @return Uma String com o comando que define a expressão default de um
     * banco de dados
     */
    public String getDefaultExpression(String defValue) {
        // The value is always quoted, so a numeric default is written as text, e.g. 5 becomes
        // default '5'.
        return ("default '" + defValue + "'");
    }

    /**
     * Retorna a string para eliminar uma tabela
     *
     * @param tableName Nome da tabela (já está de acordo com o banco de dados)
     * @param cascade True se comando com cascade deve ser gerado
     * @return Um comando para dropar uma tabela
     */
    public String getDropTableDDL(String tableName, boolean cascade) {
        // Example: ("T", true) gives "drop table T cascade".
        return ("drop table " + tableName + (cascade ? " cascade" : ""));
    }

    /**
     * Retorna a string para eliminar uma PK
     *
     * @param tableName Nome da tabela (já está de acordo com o banco de dados)
     * @param pkName Nome da chave primária
     * @param cascade True se deve usar cascade
     * @return Um comando para excluir uma chave primária
     */
    public String getDropPrimaryKeyDDL(String tableName, String pkName, boolean cascade) {
        return ("alter table " + tableName + " drop constraint " + pkName + (cascade ? " cascade" : ""));
    }

    /**
     * Retorna a string para eliminar uma UK (chave única)
     *
     * @param tableName Nome da tabela (já está de acordo com o banco de dados)
     * @param ukName Nome da UK
     * @return Um comando para excluir uma unique key
     */
    public String getDropUniqueKeyDDL(String tableName, String ukName) {
        return ("alter table " + tableName + " drop constraint " + ukName);
    }

    /**
     * Retorna a string para eliminar uma chave auxiliar
     *
     * @param akName Nome da chave auxiliar
     * @return Um comando para excluir uma chave auxiliar
     */
    public String getDropAuxiliaryKeyDDL(String akName) {
        return ("drop index " + akName);
    }

    /**
     * Retorna a string para eliminar uma FK (foreign key)
     *
     * @param tableName Nome da tabela (já está de acordo com o banco de dados)
     * @param fkName Nome da FK
     * @return Um comando para excluir uma constraint de uma foreign key
     */
    public String getDropForeignKeyDDL(String tableName, String fkName) {
        return ("alter table " + tableName + " drop constraint " + fkName);
    }

    /**
     * Cria a String para adicionar uma constraint de verificação (check)
     *
     * @param tableName Nome da tabela a ser pesquisada no banco de dados
     * @param ckName Nome da constraint
     * @param checkExpression Expressão para ser checada na tabela correspondente do banco de dados
     * @return Uma String com o DDL para criar a constraint de verificação
     */
    public String getCreateCheckConstraintDDL(String tableName, String ckName, String checkExpression) {
        return ("alter table " + tableName + " add constraint " + ckName
                + " check (" + checkExpression + ")");
    }

    /**
     * Corrige um literal para refletir o retorno de um banco de dados
     *
     * @param value Valor a ser buscado no banco de dados
     * @return Uma String para ser comparada com o retorno dos metadados do JDBC
     */
    public String toDbCase(String value) {
        if (value == null) {
            // A null name becomes "", and other names are lower-cased. Every metadata lookup by
            // table name goes through here, so the result must match the case the catalog stores.
            return "";
        }
        return value.toLowerCase();
    }

    /**
     * Retorna o valor da coluna NON_UNIQUE dos metadados do JDBC que indica
     * um índice não único
     *
     * @return A String para efetuar a comparação NON_UNIQUIE = true
     */
    public String getNonUniqueIndexTrue() {
        // Text expected from getString on NON_UNIQUE for a non-unique index.
        return "t";
    }

    /**
     * Retorna o valor da coluna NON_UNIQUE dos metadados do JDBC que indica
     * um índice único
     *
     * @return A String para efetuar a comparação NON_UNIQUIE = false
     */
    public String getNonUniqueIndexFalse() {
        // Text expected from getString on NON_UNIQUE for a unique index.
        return "f";
    }

    private String getColumnType(Column a) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Retorna a expressão SQL completa com a lista de cláusulas "IN" entre
     * aspas
     *
     * @param columnName Nome da coluna na base de dados
     * @param allowableValue Lista com os valores permitidos
     * @return Uma exoressão para instrução SQL de filtragem de dados
     */
    private String getInCharExpression(String columnName, ArrayList<String> allowableValue) {
        StringBuilder out = new StringBuilder();

        for (String value : allowableValue) {
            if (out.length() > 0)
                out.append(",");
            // Each value is wrapped in single quotes as given, and values are separated by commas
            // without spaces.
            out.append("'" + value + "'");
        }
        return columnName + " in (" + out + ")";
    }
}
