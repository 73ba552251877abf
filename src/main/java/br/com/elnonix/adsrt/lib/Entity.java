/*
 * Maps one database table, or a chain of joined tables, onto an object whose subclasses supply the
 * table name, the attribute list, the id and the error mapping. The class turns those attributes
 * into select, insert, update and delete SQL and runs it on a JDBC connection taken from the
 * runtime by connection name. Reading works as a cursor: findAll, find(String) or findBy prepare a
 * statement kept in the shared ps/rs fields. next() runs it lazily and loads each row, either from
 * the row's aliased columns or by a second lookup on an id column; close() releases it. Writes
 * call pre/pos hooks around the statement, clear modified flags, snapshot old values, and may
 * append a row to DML_LOGS.
 */
package br.com.elnonix.adsrt.lib;

import br.com.elnonix.adsrt.dom.DomId;
import br.com.elnonix.sql.Filter;
import br.com.elnonix.sql.JdbcUtil;
import br.com.elnonix.sql.OrderByList;
import br.com.elnonix.sql.SqlDialect;
import br.com.elnonix.t2.log.LogMessage;
import br.com.elnonix.t2.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Each instance holds only one cursor (ps/rs), so any findAll, find(String) or findBy closes the
 * statement a previous one left open.
 */
public abstract class Entity implements EntitySet, Closeable {

    /**
     * Stored in currentTransaction and passed to getErrors, so the subclass can word an SQL
     * failure by the operation that caused it.
     */
    public static final int SELECT_TRANSACTION = 1;
    public static final int UPDATE_TRANSACTION = 2;
    public static final int INSERT_TRANSACTION = 3;
    public static final int DELETE_TRANSACTION = 4;
    public static final String TAB = "\t";
    /**
     * In by-id mode, next() reads a long from column coluna and calls find(id), which costs one
     * extra query per row. In plain mode, next() reads every attribute from the same row through
     * its alias-prefixed column labels.
     */
    private static final int RESULT_SET_BY_ID = 0;
    private static final int RESULT_SET_PLAIN = 1;
    /**
     * initialize assigns the same runtime to both fields.
     */
    protected BaseRuntime ctx;
    protected BaseRuntime ads;
    protected Connection db;
    protected int currentTransaction;
    /**
     * Cursor state shared by findAll, find(String, int), findBy, next, fetch(), close and every
     * sqlSet* method.
     */
    private PreparedStatement ps = null;
    private ResultSet rs = null;
    /**
     * sql is used only to word sqlSet* error messages; coluna is the 1-based column that holds the
     * id in by-id mode.
     */
    private String sql;
    private int coluna = 1;
    private boolean isModified;
    private String connectionName;
    protected int resultSetMode = RESULT_SET_BY_ID;
    private Filter filter;
    private OrderByList orderByList;
    /**
     * Keys are Integer event codes and values are lists of rules; runRules reads it, and addRule
     * is what creates it.
     */
    private Hashtable eventRules;
    /**
     * entityRules is the list that addRule fills; rules caches it on the first getAllRules(int)
     * call and holds the same list object, so rules added later are still seen.
     */
    private ArrayList<EntityRule> entityRules;
    private ArrayList<EntityRule> rules;
    /**
     * The Join that points at this entity, or null when it is the base entity; getAlias,
     * getBaseEntity and the SQL builder branch on it.
     */
    private Join joinedBy;
    private ArrayList<Join> allJoins;
    /**
     * Kept on the base entity and incremented once for every join added anywhere in its tree.
     */
    private int joinSequence;
    private String alias;
    private ArrayList<AbstractField> selectedAttributes;
    /**
     * Name-to-attribute index built once by asMap and reused by readFrom(Form) and
     * setAllAttributesFromMap.
     */
    private Map<String, Field> attributesMap;
    /**
     * Cached select text; setAlias and join reset it to null so that getBaseSql builds it again.
     */
    private String baseSql;

    /**
     * Leaves ctx and db null; initialize must run before any method that touches the database, as
     * logUpdateOldValues does right after newInstance.
     */
    public Entity() {
    }

    public Entity(BaseRuntime ctx) {
        initialize(ctx);
    }

    /**
     * Opens the connection through getConnectionName, which returns "default" here unless a
     * subclass overrides it, because the field is still unset at this point. If onLoad throws, the
     * error is pushed onto the runtime instead of being rethrown, so the object is still built.
     */
    public void initialize(BaseRuntime ctx) {
        this.ctx = ctx;
        ads = ctx;
        db = ctx.getConnection(getConnectionName());
        try {
            onLoad();
        } catch (AdsException ex) {
            ctx.pushError(ex);
        }
    }

    @Override
    public void finalize() {
    }

    /**
     * Swaps in a fresh, empty Filter and returns it for the caller to fill. The next findAll, or a
     * next() that finds no statement, reads it then.
     */
    public Filter filterBy() {
        filter = new Filter();
        return filter;
    }

    public Filter filterBy(Filter filter) {
        this.filter = filter;
        return filter;
    }

    /**
     * Each orderBy overload replaces the previous list instead of adding to it.
     */
    public OrderByList orderBy(Object... values) {
        orderByList = new OrderByList(values);
        return orderByList;
    }

    public OrderByList orderBy(Object value) {
        orderByList = new OrderByList(value);
        return orderByList;
    }

    public OrderByList orderBy() {
        orderByList = new OrderByList();
        return orderByList;
    }

    public OrderByList orderByList() {
        return orderByList;
    }

    /**
     * findAll(Filter) and findAll(OrderByList) replace only their own argument and keep the other
     * setting from an earlier call.
     */
    public void findAll(Filter filter, OrderByList orderBy) throws AdsException {
        this.filter = filter;
        this.orderByList = orderBy;
        findAll();
    }

    public void findAll(Filter filter) throws AdsException {
        this.filter = filter;
        findAll();
    }

    public void findAll(OrderByList orderBy) throws AdsException {
        this.orderByList = orderBy;
        findAll();
    }

    /**
     * Only prepares the statement; next() runs it. With alias A, attributes ID and NAME and table
     * T, the text becomes "select A.ID as A_ID, A.NAME as A_NAME from T A where <expr>" followed
     * by the order-by text.
     */
    public void findAll() throws AdsException {
        JdbcUtil.close(ps, rs);
        rs = null;
        try {
            boolean processParameters = false;
            StringBuilder select = new StringBuilder(getBaseSql());
            // An empty where expression leaves out both the clause and the parameter binding.
            if ((filter != null) && (filter.getWhereExpression().length() != 0)) {
                select.append(" where " + filter.getWhereExpression());
                processParameters = true;
            }
            if (orderByList != null) {
                select.append(" " + orderByList.toString());
            }
            ps = db.prepareStatement(select.toString());

            if (processParameters) {
                filter.setParameters(ps);
            }

            // Plain mode because every row already carries every aliased column that readFrom
            // needs.
            resultSetMode = RESULT_SET_PLAIN;
        } catch (SQLException ex) {
            throw new AdsException(ex, "RT.ENTITY.FIND.SQL_EXCEPTION",
                    4,
                    "Erro não esperado ao preparar a consulta ao banco de dados - " + ex);
        }
    }

    /**
     * The caller's SQL is read in plain mode with a blank alias, so it must return every attribute
     * column under its bare name.
     */
    public void findAll(String select) throws AdsException {
        setAlias("");
        JdbcUtil.close(ps, rs);
        rs = null;
        try {
            ps = db.prepareStatement(select);
            resultSetMode = RESULT_SET_PLAIN;
        } catch (SQLException ex) {
            throw new AdsException(ex, "RT.ENTITY.FIND_ALL.SQL_EXCEPTION",
                    4,
                    "Erro não esperado ao preparar a consulta ao banco de dados - " + ex);
        }
    }

    public void findById(long id) throws AdsException {
        find(id);
    }

    /**
     * Uses its own statement and result set, so the cursor in ps/rs stays intact; this is what
     * lets next() call it for each row in by-id mode. Only the first matching row is read; when
     * there is none, RecordNotFoundException is thrown with the code "<entity name>.NOT_FOUND".
     */
    public void find(long id) throws AdsException {
        PreparedStatement pst = null;
        ResultSet rst = null;
        try {
            String select = getBaseSql() + " where "
                    + getAlias() + "." + getPrimaryKeyColumn() + " = ? ";
            pst = db.prepareStatement(select);
            pst.setLong(1, id);
            rst = pst.executeQuery();
            if (!rst.next()) {
                throw new RecordNotFoundException(getEntityName() + ".NOT_FOUND",
                        2,
                        "não foi encontrado um registro com "
                        + getPrimaryKeyColumn() + "=" + id + " na entidade " + getEntityName());
            }
            // fetch also fills the joined entities from this same row.
            fetch(rst);
        } catch (SQLException ex) {
            throw new AdsException(ex, "RT.ENTITY.FIND.SQL_EXCEPTION", 4,
                    "Ocorreu um erro ao tentar acessar os dados da entidade "
                    + getEntityName() + ". O banco de dados está corrompido ou"
                    + " não foi devidamente configurado para esta versão da"
                    + " aplicação - " + ex.toString());
        } finally {
            JdbcUtil.close(pst, rst);
        }
    }

    public void find(String sql) throws AdsException {
        find(sql, 1);
    }

    /**
     * The statement must return ids in columnNumber, and next() loads each one through find(id).
     * Parameters can be bound with the sqlSet* methods between this call and the first next(); for
     * example, find("select ID from T where X = ?") followed by sqlSetString(1, "a").
     */
    public void find(String selectStatement, int columnNumber) throws AdsException {

        sql = selectStatement;
        coluna = columnNumber;
        JdbcUtil.close(ps, rs);
        rs = null;
        try {
            ps = db.prepareStatement(selectStatement);
            resultSetMode = RESULT_SET_BY_ID;
        } catch (SQLException e) {
            throw new AdsException(e,
                    "ADSRT.ENTITY.FIND(SQL).SQL_EXCEPTION", 3,
                    "Erro não esperado ao preparar consulta SQL! - " + e.toString());
        }
    }

    /**
     * Runs the prepared statement on the first call; if nothing was prepared, it first calls
     * findAll with the current filter and order. The entity is registered with the runtime as open
     * here, and close() removes it.
     */
    public boolean next() throws AdsException {
        try {
            if (rs == null) {
                if (ps == null) {
                    findAll();
                }
                // findBy has already set rs, so a cursor opened that way skips this block and is
                // not registered with the runtime.
                rs = ps.executeQuery();
                ctx.addOpenedEntity(this);
            }
            if (rs.next()) {
                if (resultSetMode == RESULT_SET_BY_ID) {
                    find(rs.getLong(coluna));
                } else {
                    fetch(rs);
                }
                return true;
            } else {
                return false;
            }
        } catch (SQLException ex) {
            throw new AdsException(ex,
                    "ADSRT.ENTITY.NEXT.SQL_EXCEPTION", 3,
                    "Erro ao buscar registro da interação! - " + ex.toString() + " - SQL ="
                    + ps.toString());
        }
    }

    /**
     * After close, a later next() finds no statement and starts over through findAll with the
     * current filter.
     */
    public void close() {
        ctx.removeOpenedEntity(this);
        JdbcUtil.close(ps, rs);
        ps = null;
        rs = null;
    }

    @Deprecated
    public void get(long id) throws AdsException {
        find(id);
    }

    /**
     * Copies only form fields whose name matches an attribute and whose string form differs. For
     * example, a form NAME "b" over an attribute NAME "a" sets the value and marks both the
     * attribute and the entity modified, while an equal value leaves them untouched.
     */
    public void readFrom(Form form) {

        Map<String, Field> map = asMap();
        for (Field field : form.getFields()) {
            Field attr = map.get(field.getName());
            if (attr != null && !attr.toString().equals(field.toString())) {
                attr.setValue(field);
                attr.setModified(true);
                if (!isModified) {
                    setModified(true);
                }
            }
        }
    }

    /**
     * The sqlSet* methods bind 1-based parameters on the cursor statement. They need a statement
     * prepared by find(String, int) or findAll(String) and must run before the first next(), which
     * executes it.
     */
    public void sqlSetDate(int coluna, java.sql.Date valor) throws AdsException {
        try {
            ps.setDate(coluna, valor);
        } catch (SQLException e) {
            throw new AdsException(e,
                    "ADSRT.ENTITY.SQL_SET_DATE.SQL_EXCEPTION",
                    3,
                    "O driver JDBC reportou um erro ao setar o parametro #" + coluna
                    + " com o valor Date(\"" + valor + "\") no SQL (" + sql + "): "
                    + e.toString());
        }
    }

    /**
     * Each setSqlGet* method only forwards to the matching sqlSet* method.
     */
    public void setSqlGetDate(int coluna, java.sql.Date valor) throws AdsException {
        sqlSetDate(coluna, valor);
    }

    public void sqlSetDouble(int coluna, double valor) throws AdsException {
        try {
            ps.setDouble(coluna, valor);
        } catch (SQLException e) {
            throw new AdsException(e,
                    "ADSRT.ENTITY.SQL_SET_DOUBLE.SQL_EXCEPTION",
                    3,
                    "O driver JDBC reportou um erro ao setar o parametro #" + coluna
                    + " com o valor Double(\"" + valor + "\") no SQL (" + sql + "): "
                    + e.toString());
        }
    }

    public void setSqlGetDouble(int coluna, double valor) throws AdsException {
        sqlSetDouble(coluna, valor);
    }

    public void sqlSetFloat(int coluna, float valor) throws AdsException {
        try {
            ps.setDouble(coluna, valor);
        } catch (SQLException e) {
            throw new AdsException(e,
                    "ADSRT.ENTITY.SQL_SET_FLOAT.SQL_EXCEPTION",
                    3,
                    "O driver JDBC reportou um erro ao setar o parametro #" + coluna
                    + " com o valor Float(\"" + valor + "\") no SQL (" + sql + "): "
                    + e.toString());
        }
    }

    public void setSqlGetFloat(int coluna, float valor) throws AdsException {
        sqlSetFloat(coluna, valor);
    }

    public void sqlSetInt(int coluna, int valor) throws AdsException {
        try {
            ps.setInt(coluna, valor);
        } catch (SQLException e) {
            throw new AdsException(e,
                    "ADSRT.ENTITY.SQL_SET_INT.SQL_EXCEPTION", 3,
                    "O driver JDBC reportou um erro ao setar o parametro #" + coluna
                    + " com o valor Integer(\"" + valor + "\") no SQL (" + sql + "): "
                    + e.toString());
        }
    }

    public void setSqlGetInt(int coluna, int valor) throws AdsException {
        sqlSetInt(coluna, valor);
    }

    public void sqlSetLong(int coluna, long valor) throws AdsException {
        try {
            ps.setLong(coluna, valor);
        } catch (SQLException e) {
            throw new AdsException(e,
                    "ADSRT.ENTITY.SQL_SET_LONG.SQL_EXCEPTION", 3,
                    "O driver JDBC reportou um erro ao setar o parametro #" + coluna
                    + " com o valor Long(\"" + valor + "\") no SQL (" + sql + "): "
                    + e.toString());
        }
    }

    public void setSqlGetLong(int coluna, long valor) throws AdsException {
        sqlSetLong(coluna, valor);
    }

    public void sqlSetString(int coluna, String valor) throws AdsException {
        try {
            ps.setString(coluna, valor);
        } catch (SQLException e) {
            throw new AdsException(e,
                    "ADSRT.ENTITY.SQL_SET_STRING.SQL_EXCEPTION",
                    3,
                    "O driver JDBC reportou um erro ao setar o parametro #" + coluna
                    + " com o valor String(\"" + valor + "\") no SQL (" + sql + "): "
                    + e.toString());
        }
    }

    public void setSqlGetString(int coluna, String valor) throws AdsException {
        sqlSetString(coluna, valor);
    }

    public void sqlSetTime(int coluna, java.sql.Time valor) throws AdsException {
        try {
            ps.setTime(coluna, valor);
        } catch (SQLException e) {
            throw new AdsException(e,
                    "ADSRT.ENTITY.SQL_SET_TIME.SQL_EXCEPTION", 3,
                    "O driver JDBC reportou um erro ao setar o parametro #" + coluna + " com o valor Time(\""
                    + valor + "\") no SQL (" + sql
                    + "): " + e.toString());
        }
    }

    public void setSqlGetTime(int coluna, java.sql.Time valor) throws AdsException {
        sqlSetTime(coluna, valor);
    }

    public void sqlSetTimestamp(int coluna, java.sql.Timestamp valor) throws AdsException {
        try {
            ps.setTimestamp(coluna, valor);
        } catch (SQLException e) {
            throw new AdsException(e,
                    "ADSRT.ENTITY.SQL_SET_TIMESTAMP.SQL_EXCEPTION",
                    3, "O driver JDBC reportou um erro ao setar o parametro #"
                    + coluna + " com o valor Timestamp(\"" + valor + "\") no SQL ("
                    + sql + "): " + e.toString());
        }
    }

    public void setSqlGetTimestamp(int coluna, java.sql.Timestamp valor) throws AdsException {
        sqlSetTimestamp(coluna, valor);
    }

    /**
     * sqlType is a java.sql.Types constant, such as Types.VARCHAR.
     */
    public void sqlSetNull(int coluna, int sqlType) throws AdsException {
        try {
            ps.setNull(coluna, sqlType);
        } catch (SQLException e) {
            throw new AdsException(e,
                    "ADSRT.ENTITY.SQL_SET_TIMESTAMP.SQL_EXCEPTION", 3,
                    "O driver JDBC reportou um erro ao setar o parametro #" + coluna
                    + " com o valor NULL no SQL (" + sql + "): " + e.toString());
        }
    }

    public void setSqlGetNull(int coluna, int sqlType) throws AdsException {
        sqlSetNull(coluna, sqlType);
    }
    /**
     * Written as ins() is: inference rules and preUpdate first, then every attribute but the key
     * is set from a parameter, with the key bound in the where clause.
     */
    public void upd() throws AdsException {

        // Set before the hooks run, so that they and getErrors can tell which operation is in
        // progress.
        currentTransaction = UPDATE_TRANSACTION;

        try {
            executeAllInferenceRules();
            preUpdate();

            // When the inference rules or preUpdate have recorded errors on the runtime, the
            // method returns without writing and without throwing; the caller has to check the
            // runtime.
            if (ctx.hasErrors()) {
                return;
            }
            String pkColumn = getPrimaryKeyColumn();
            StringBuilder updateSql = new StringBuilder("update " + getTableName() + " set ");
            ArrayList<Field> attributes = new ArrayList<Field>();
            // Walks getAllAttributes in order and skips the key. For table T with ID, NAME and
            // AGE, the statement is "update T set NAME = ?, AGE = ? where ID = ?".
            for (Field attribute : getAllAttributes()) {
                if (!attribute.getName().equals(pkColumn)) {
                    updateSql.append(attributes.isEmpty() ? "" : ", ").append(attribute.getName() + " = ?");
                    attributes.add(attribute);
                }
            }
            updateSql.append(" where " + pkColumn + " = ?");
            PreparedStatement pst = db.prepareStatement(updateSql.toString());
            try {
                int index = 1;
                for (Field attribute : attributes) {
                    attribute.writeValue(pst, index++);
                }
                // After two non-key attributes, index has reached 3, which is the where-clause
                // placeholder.
                pst.setLong(index, valueOfId());
                ctx.logStart("SQL-UPD", getEntityName(), updateSql.toString());
                pst.executeUpdate();
                // The id goes last, so the logged parameter list follows the order of the
                // placeholders.
                attributes.add(getId());
                logDmlRecord(ctx, updateSql.toString(), attributes);
                ctx.logFinish();
            } finally {
                JdbcUtil.close(pst);
            }
            // posUpdate runs after the statement is closed; then the modified flags are cleared
            // and the old values are snapshotted.
            posUpdate();
            ressetModified();
            saveOldAtributes();
        } catch (SQLException e) {
            throw getErrors(e.getMessage(), UPDATE_TRANSACTION);
        }
    }

    /**
     * Unlike upd, every attribute is written, the key included; posInsert, the flag reset and the
     * snapshot follow in the same order as in upd.
     */
    public void ins() throws AdsException {

        currentTransaction = INSERT_TRANSACTION;

        try {
            executeAllInferenceRules();
            preInsert();

            if (ctx.hasErrors()) {
                return;
            }
            // Defaults are filled only after the hooks and the error check have passed.
            fillDefaultValues();
            StringBuilder insertSql = new StringBuilder();
            StringBuilder valuesSql = new StringBuilder();
            StringBuilder logMessage = null;
            // The log text is built only while runtime logging is active, and lists only modified
            // attributes.
            if (ctx.isLogActive()) {
                logMessage = new StringBuilder();
            }
            ArrayList<Field> attributes = getAllAttributes();
            Field pk = null;
            String pkColumn = getPrimaryKeyColumn();
            boolean first = true;
            for (Field attribute : attributes) {
                if (attribute.getName().equals(pkColumn)) {
                    pk = attribute;
                }
                if (first) {
                    insertSql.append("insert into " + getTableName() + "( ");
                    valuesSql.append(") values ( ?");
                    first = false;
                } else {
                    insertSql.append(", ");
                    valuesSql.append(", ?");
                }
                insertSql.append(attribute.getName());
            }
            insertSql.append(valuesSql + ")");
            // Generated keys are requested only when some attribute's name equals the key column
            // ("ID" by default).
            int autoGeneratedKeys = (pk != null ? Statement.RETURN_GENERATED_KEYS
                    : Statement.NO_GENERATED_KEYS);
            PreparedStatement pst = db.prepareStatement(insertSql.toString(), autoGeneratedKeys);
            try {
                int index = 1;
                for (Field attribute : attributes) {
                    attribute.writeValue(pst, index++);
                    if (ctx.isLogActive() && attribute.isModified()) {
                        logMessage.append(attribute.getName() + " = '" + attribute.toString() + "'\n");
                    }
                }
                if (ctx.isLogActive()) {
                    ctx.logStart("SQL-INS", getEntityName(), logMessage.toString());
                }
                pst.executeUpdate();
                logDmlRecord(ctx, insertSql.toString(), attributes);
                if (autoGeneratedKeys == Statement.RETURN_GENERATED_KEYS) {
                    ResultSet rst = null;
                    try {
                        rst = pst.getGeneratedKeys();
                        // The first column of the first generated-key row is stored as a long in
                        // the key attribute; if the driver returns no rows, the key keeps the
                        // value that was written.
                        if ((rst != null) && rst.next()) {
                            String colname = getPrimaryKeyColumn();
                            pk.setValue(rst.getLong(1));
                        }
                    } finally {
                        JdbcUtil.close(rst);
                    }
                }
                if (ctx.isLogActive()) {
                    ctx.logFinish();
                }
            } finally {
                JdbcUtil.close(pst);
            }
            posInsert();
            ressetModified();
            saveOldAtributes();
        } catch (SQLException e) {
            throw getErrors(e.getMessage(), INSERT_TRANSACTION);
        }
    }

    /**
     * Any id that is set takes the update path, whether or not a row with that id exists.
     */
    public void save() throws AdsException {
        if (this.getId().isNull()) {
            ins();
        } else {
            upd();
        }
    }

    public void del() throws AdsException {

        currentTransaction = DELETE_TRANSACTION;

        try {
            preDelete();
            String sqlDelete = "delete from " + getTableName() + " where "
                    + getPrimaryKeyColumn() + " = ?";
            PreparedStatement pst = db.prepareStatement(sqlDelete);
            try {
                pst.setLong(1, valueOfId());
                // Only the logged text has the id put into the first "?", as in "delete from T
                // where ID = '42'"; the statement stays parameterized.
                String logSql = sqlDelete.toString().replaceFirst("\\?", "'" + valueOfId() + "'");
                ctx.logStart("SQL-DEL", getEntityName(), logSql);
                pst.executeUpdate();
                logDmlRecord(ctx, sqlDelete, getId());
                ctx.logFinish();
            } finally {
                JdbcUtil.close(pst);
            }
            posDelete();
        } catch (SQLException e) {
            throw getErrors(e.getMessage(), DELETE_TRANSACTION);
        }
    }

    /**
     * Loads the record first, so the delete hooks see its values; a missing id ends in
     * RecordNotFoundException before anything is deleted.
     */
    public void del(long id) throws AdsException {
        find(id);
        del();
    }

    /**
     * Each del uses its own statement, so the cursor stays open while rows are removed. If nothing
     * was prepared, next() runs findAll with the current filter, so every matching row is deleted,
     * or every row when there is no filter.
     */
    public void delAll() throws AdsException {
        while (next()) {
            del();
        }
        close();
    }

    /**
     * Each id read from the given column goes through del(long), so every row is loaded and passes
     * through its own delete hooks.
     */
    public void del(String sql, int coluna) throws AdsException {

        PreparedStatement pst = null;
        ResultSet rst = null;
        try {
            pst = db.prepareStatement(sql);
            rst = pst.executeQuery();
            while (rst.next()) {
                del(rst.getLong(coluna));
            }
        } catch (SQLException e) {
            throw new AdsException(e, "ADSRT.ADS_ENTITY.DEL.SQL_EXCEPTION",
                    2,
                    "não foi poss\ufffdvel excluir os registros indicados pela coluna '"
                    + coluna + "'" + " do SQL '" + sql + "' - " + e.getMessage());
        } finally {
            JdbcUtil.close(pst, rst);
        }
    }

    public void del(String sql) throws AdsException {
        del(sql, 1);
    }

    /**
     * Empty hooks for subclasses. onLoad runs in initialize and posFetch after a row is read; the
     * pre/pos pairs wrap ins, upd and del.
     */
    protected void onLoad() throws AdsException {
    }

    protected void posFetch() throws AdsException {
    }

    protected void preInsert() throws AdsException {
    }

    protected void posInsert() throws AdsException {
    }

    protected void preUpdate() throws AdsException {
    }

    protected void posUpdate() throws AdsException {
    }

    protected void preDelete() throws AdsException {
    }

    protected void posDelete() throws AdsException {
    }

    /**
     * The key attribute; save, isNull and isNotNull decide on its null state.
     */
    public abstract DomId getId();

    public abstract Long valueOfId();

    /**
     * Builds the exception thrown when an SQL statement, or a fetch, fails; it receives the driver
     * message and a *_TRANSACTION constant.
     */
    public abstract AdsException getErrors(String message, int currentTransaction);

    /**
     * Called after every fetch, insert and update, once the modified flags are cleared.
     */
    protected abstract void saveOldAtributes();

    public void setModified(boolean modified) {
        this.isModified = modified;
    }

    public boolean isModified() {
        return isModified;
    }

    /**
     * Clears the entity flag and the flag of every attribute.
     */
    public void ressetModified() {
        isModified = false;
        for (Field attr : getAllAttributes()) {
            attr.ressetModified();
        }
    }

    public boolean isNull() {
        return getId().isNull();
    }

    public boolean isNotNull() {
        return getId().isNotNull();
    }

    /**
     * Sends the modified attributes, as properties XML, to the logger under the given origin and
     * type, tagged with the current id.
     */
    public void createJournal(String entidade, String operacao) throws AdsException {
        Logger.getLogger().log(new LogMessage()
                .origin(entidade)
                .type(operacao)
                .recordId(valueOfId())
                .message(getModifiedXml()));
    }

    public abstract String getTableName();

    public abstract String getEntityName();

    public BaseRuntime getRuntime() {
        return ctx;
    }

    /**
     * Needs ctx to be set, since the connection is fetched again at once.
     */
    public void setConnectionName(String name) throws AdsException {
        connectionName = name;
        db = ctx.getConnection(getConnectionName());
    }

    public String getConnectionName() {
        if (connectionName != null) {
            return connectionName;
        }
        return "default";
    }

    /**
     * Fetches the connection lazily when db was never set.
     */
    public Connection getConnection() {
        if (db == null) {
            db = ctx.getConnection(getConnectionName());
        }
        return db;
    }

    public abstract ArrayList<Field> getAllAttributes();

    public boolean isTable() {
        return true;
    }

    /**
     * For table T with ID and NAME, it returns "create table T\n(ID <type>\n,NAME <type>)", with
     * one line per attribute.
     */
    public String getCreateTableDDL() throws AdsException {
        StringBuffer out = new StringBuffer();
        out.append("create table " + getTableName());
        ArrayList atribs = getAllAttributes();
        for (int i = 0; i < atribs.size(); i++) {
            AbstractField atr = (AbstractField) atribs.get(i);
            out.append((i == 0) ? "\n(" : "\n,");
            out.append(atr.getName() + " " + atr.getResolvedColumnDataType());
        }
        return out + ")";
    }

    /**
     * The DDL comes from the dialect for this connection, not from getCreateTableDDL(); the
     * primary key rule, if any, follows the table.
     */
    public void createTable() throws AdsException {
        SqlDialect dlc = SqlDialect.newInstance(db);
        String ddl = dlc.getCreateTableDDL(this);
        Statement st = null;
        try {
            st = getConnection().createStatement();
            st.execute(ddl);
            // The key DDL runs only when a rule of type REGRA_PK has been registered through
            // addRule.
            if (!getAllRules(AdsTipoComponente.REGRA_PK).isEmpty()) {
                ddl = dlc.getCreateTablePrimaryKeyDDL(this);
                st.execute(ddl);
            }
            st.close();
        } catch (java.sql.SQLException ex) {
            throw new AdsException(ex, "CREATE_TABLE", 2,
                    "não foi poss\ufffdvel criar tabela " + getTableName()
                    + "\nErro = " + ex + "\nSQL: " + ddl);
        } finally {
            if (st != null) {
                try {
                    st.close();
                } catch (java.sql.SQLException ex) {
                }
            }
        }
    }

    public void install() throws AdsException {
    }

    public boolean isTableCreated() throws SQLException {
        // Looked up as the database stores an unquoted name (lower case on PostgreSQL).
        java.sql.DatabaseMetaData md = getConnection().getMetaData();
        ResultSet result = md.getTables(null, null,
                md.storesLowerCaseIdentifiers() ? getTableName().toLowerCase() : getTableName(), null);
        boolean out = result.next();
        result.close();
        return out;
    }

    /**
     * Default key column, used by find, upd, ins, del and the join conditions; subclasses may
     * override it.
     */
    public String getPrimaryKeyColumn() {
        return "ID";
    }

    public ArrayList<EntityRule> getAllRules() {
        return entityRules;
    }

    /**
     * Returns a new list that is never null; it is empty when no rule of that type exists.
     */
    public ArrayList<EntityRule> getAllRules(int tipo) {
        ArrayList<EntityRule> out = new ArrayList();
        if (rules == null) {
            rules = getAllRules();
        }
        if (rules != null) {
            for (EntityRule rule : rules) {
                if (rule.getRuleType() == tipo) {
                    out.add(rule);
                }
            }

        }
        return out;
    }

    /**
     * Also creates eventRules on the first call; runRules reads that table.
     */
    public void addRule(EntityRule rule) {
        if (entityRules == null) {
            entityRules = new ArrayList<EntityRule>();
        }
        entityRules.add(rule);

        if (eventRules == null) {
            eventRules = new Hashtable();
        }
    }

    /**
     * Join.INNER_JOIN maps to inner join and Join.LEFT_OUTER_JOIN to left join; any other value
     * puts "?" into the SQL.
     */
    private static String joinCommand(int joinType) {
        return (joinType == Join.INNER_JOIN) ? "inner join"
                : (joinType == Join.LEFT_OUTER_JOIN) ? "left join"
                : "?";
    }

    public void fillDefaultValues() throws AdsException {
    }

    /**
     * Runs, in list order, the rules stored under this event code in eventRules, which exists only
     * after addRule has been called.
     */
    private void runRules(int event) throws AdsException {
        Integer key = new Integer(event);
        ArrayList list = (ArrayList) eventRules.get(key);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                EntityRule rule = (EntityRule) list.get(i);
                rule.run(this, ctx);
            }
        }
    }

    public static ArrayList rules() {
        return null;
    }

    public Join getJoinedBy() {
        return joinedBy;
    }

    public void setJoinedBy(Join joinedBy) {
        this.joinedBy = joinedBy;
    }

    /**
     * Returns null when no join was added, which is why every caller checks for null.
     */
    public Join[] getJoins() {
        if (allJoins == null) {
            return null;
        } else {
            return allJoins.toArray(new Join[1]);
        }
    }

    /**
     * Counts the join on the base entity, fixes the joined entity's alias from the Join by calling
     * getAlias, and drops this entity's cached SQL.
     */
    public void join(Join join) {
        if (allJoins == null) {
            allJoins = new ArrayList<Join>();
        }
        allJoins.add(join);

        getBaseEntity().incrementJoinSequence();
        join.getEntity().getAlias();
        this.baseSql = null;
    }

    public int getJoinSequence() {
        return joinSequence;
    }

    public void incrementJoinSequence() {
        joinSequence++;
    }

    /**
     * Climbs through the entity that owns each join attribute. If A joins B and B joins C, C
     * returns B's base, which is A.
     */
    public Entity getBaseEntity() {
        Join j = getJoinedBy();
        if (j == null) {
            return this;
        } else {
            return j.getAttribute().getEntity().getBaseEntity();
        }
    }

    /**
     * Counts joined entities at every depth. If A joins B and C and B joins D, the total is (1 +
     * 1) + (1 + 0) = 3.
     */
    public int getJoinedEntities() {
        Join[] j = getJoins();
        if (j == null) {
            return 0;
        } else {
            int sum = 0;
            for (int i = 0; i < j.length; i++) {
                sum += 1 + j[i].getEntity().getJoinedEntities();
            }
            return sum;
        }
    }

    public void readJoins() throws AdsException {
        readJoins(rs);
    }

    public void readJoins(ResultSet resultSet) throws AdsException {
        readJoins(resultSet, resultSetMode);
    }

    /**
     * In plain mode, each joined entity reads its own alias-prefixed columns from the same row.
     * Otherwise, the join attribute is treated as an id: a set id is loaded with find, and a null
     * id nullifies the joined entity.
     */
    public void readJoins(ResultSet resultSet, int mode) throws AdsException {
        if (getJoins() == null) {
            return;
        }
        for (Join j : getJoins()) {
            if (mode == RESULT_SET_PLAIN) {
                j.getEntity().fetch(resultSet);
            } else {
                DomId pk = (DomId) j.getAttribute();
                if (pk.isNotNull()) {
                    j.getEntity().find(pk.getValue());
                } else {
                    j.getEntity().nullify();
                }
            }
        }
    }

    /**
     * The alias is part of the cached SQL, so the cache has to be rebuilt.
     */
    public void setAlias(String alias) {
        this.baseSql = null;
        this.alias = alias;
    }

    /**
     * The root entity defaults to "A"; a joined entity takes its alias from the Join. An
     * explicitly set alias is kept; "" only until getBaseSql builds SQL again.
     */
    public String getAlias() {
        if (alias == null) {
            if (getJoinedBy() == null) {
                setAlias("A");
            } else {
                setAlias(getJoinedBy().getAlias());
            }
        }
        return alias;
    }

    public void select(AbstractField[] attribute) {
        for (int i = 0; i < attribute.length; i++) {
            select(attribute[i]);
        }
    }

    /**
     * Appends without a duplicate check, so a field selected twice appears twice.
     */
    public void select(AbstractField attribute) {
        if (selectedAttributes == null) {
            selectedAttributes = new ArrayList<AbstractField>();
        }
        selectedAttributes.add(attribute);
    }

    public void clearSelect() {
        if (selectedAttributes != null) {
            selectedAttributes.clear();
        }
    }

    /**
     * With nothing selected, it returns a one-element array that holds only the id.
     */
    public AbstractField[] getSelectedAttributes() {
        if ((selectedAttributes == null || selectedAttributes.size() == 0)) {
            AbstractField[] out = new AbstractField[1];
            out[0] = getId();
            return out;
        }
        return selectedAttributes.toArray(new AbstractField[0]);
    }

    /**
     * Sets every attribute to null, does the same down each joined entity, and then clears related
     * objects.
     */
    public void nullify() {
        ArrayList attrs = getAllAttributes();
        for (int i = 0; i < attrs.size(); i++) {
            AbstractField attr = (AbstractField) attrs.get(i);
            attr.setNull(true);
        }
        Join[] j = getJoins();
        if (j != null) {
            for (int i = 0; i < j.length; i++) {
                j[i].getEntity().nullify();
            }
        }
        clearRelatedObjects();
    }

    private void clearFkObjects() {
    }

    public void clearRelatedObjects() {
    }

    protected void executeAllInferenceRules() throws AdsException {
    }

    public String getViewSQL() {
        return null;
    }

    /**
     * Maps each attribute name to its toString value.
     */
    public Properties getAllAttributesAsProperties() {
        Properties properties = new Properties();
        for (Field attr : getAllAttributes()) {
            properties.put(attr.getName(), attr.toString());
        }
        return properties;
    }

    public Properties getModifiedAttributesAsProperties() {
        Properties prop = new Properties();
        for (Field attr : getAllAttributes()) {
            if (attr.isModified()) {
                prop.put(attr.getName(), attr.toString());
            }
        }
        return prop;
    }

    /**
     * Uses Properties.storeToXML with the given encoding; an IOException, including an unsupported
     * encoding name, becomes an UnsupportedOperationException.
     */
    public String getXml(Properties prop, String charset) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            prop.storeToXML(out, null, charset);
            return out.toString(charset);
        } catch (IOException ex) {
            throw new java.lang.UnsupportedOperationException();
        }
    }

    public String getXml() {
        return getXml(getAllAttributesAsProperties(), "ISO-8859-1");
    }

    public String getModifiedXml() {
        return getXml(getModifiedAttributesAsProperties(), "ISO-8859-1");
    }

    /**
     * A backslash becomes two, a line feed becomes a backslash followed by "n", and carriage
     * returns are dropped. The result is one "tag = value" line ending in a newline.
     */
    public String xmlTag(String tagName, String value) {
        return tagName + " = " + value.replaceAll("\\\\", "\\\\\\\\")
                .replaceAll("\\n", "\\\\n")
                .replaceAll("\\r", "")
                + "\n";
    }

    /**
     * Built once, so it reflects the attribute list as it was on the first call; if two attributes
     * share a name, the later one wins.
     */
    public Map<String, Field> asMap() {
        if (attributesMap == null) {
            attributesMap = new Hashtable<String, Field>();
            for (Field attr : getAllAttributes()) {
                attributesMap.put(attr.getName(), attr);
            }
        }
        return attributesMap;
    }

    /**
     * Without a runtime, it returns a placeholder that names the key.
     */
    public String message(String key) {
        if (ctx != null) {
            return ctx.getTranslator().message(key);
        }
        return "Unknow message (" + key + ")";
    }

    /**
     * A blank alias reads each attribute without a label. Otherwise the label is alias + "_" +
     * name, as in "A_NAME", which matches the "as A_NAME" written by addColumnsAndTable.
     */
    public void readFrom(ResultSet resultSet, String alias) throws AdsException {
        if (alias == null || alias.trim().length() == 0) {
            for (Field attr : getAllAttributes()) {
                attr.readValue(resultSet);
            }
        } else {
            String alias2 = alias.trim() + "_";
            for (Field attr : getAllAttributes()) {
                try {
                    String name = alias2 + attr.getName();
                    attr.readValue(resultSet, name);
                } catch (SQLException ex) {
                    throw new AdsException(ex, "RT.ENTITY.READ_FROM_RESULT_SET.SQL_EXCEPTION",
                            4, "Erro SQL ao tentar ler o atributo "
                            + attr.getName() + " da entidade " + getClass().getName()
                            + ": " + ex.toString());
                }
            }
        }
    }

    public void readFrom(ResultSet rs) throws AdsException {
        readFrom(rs, getAlias());
    }

    public String getBaseSql() {
        // The blank alias of findAll(String) only reads plain column names; built SQL takes the
        // default alias again.
        if ("".equals(alias)) {
            setAlias(null);
        }
        // For example, "select A.ID as A_ID, A.NAME as A_NAME from T A" stays cached until
        // setAlias or join resets it.
        if (baseSql == null) {
            StringBuilder select = new StringBuilder();
            StringBuilder from = new StringBuilder();
            addColumnsAndTable(select, from, this);
            baseSql = "select " + select.toString() + from.toString();
        }
        return baseSql;
    }

    /**
     * The text depends on the driver's toString for the cursor statement, and it needs a prepared
     * statement.
     */
    public String getCompleteSql() {
        return ps.toString();
    }

    /**
     * Appends this entity's aliased columns, then its from or join clause, then recurses into its
     * joins. Base T1 (A) with an inner join to T2 (B) through FK gives " from T1 A inner join T2 B
     * on B.ID = A.FK".
     */
    private void addColumnsAndTable(StringBuilder select,
            StringBuilder from, Entity entity) {
        String alias1 = entity.getAlias() + ".";
        String alias2 = " as " + entity.getAlias() + "_";
        for (Field attr : entity.getAllAttributes()) {
            if (select.length() > 0) {
                select.append(", ");
            }
            select.append(alias1 + attr.getName() + alias2 + attr.getName());
        }

        Join join = entity.getJoinedBy();
        if (join == null) {
            from.append(" from " + getTableName()
                    + " " + getAlias());
        } else {
            Entity base = join.getAttribute().getEntity();
            from.append(" " + joinCommand(join.getJoinType())
                    + " " + entity.getTableName()
                    + " " + entity.getAlias()
                    + " on " + alias1 + entity.getPrimaryKeyColumn()
                    + " = " + base.getAlias() + "." + join.getAttribute().getName());

        }
        Join[] joins = entity.getJoins();
        if (joins != null) {
            for (Join j : joins) {
                addColumnsAndTable(select, from, j.getEntity());
            }
        }
    }

    /**
     * Reads the current row of the cursor in ps/rs.
     */
    public void fetch() throws AdsException {
        fetch(rs);
    }

    /**
     * Order: clear related objects, read attributes, clear flags, snapshot, then posFetch, then
     * the joined entities from the same row. Read errors are passed through getErrors as a select
     * failure.
     */
    public void fetch(ResultSet resultSet) throws AdsException {
        currentTransaction = SELECT_TRANSACTION;
        clearRelatedObjects();
        try {
            readFrom(resultSet);
            ressetModified();
            saveOldAtributes();
        } catch (AdsException ex) {
            throw getErrors(ex.getMessage(), SELECT_TRANSACTION);
        }
        posFetch();
        readJoins(resultSet, RESULT_SET_PLAIN);
    }

    /**
     * Unlike findAll, this executes at once, and rs is already set when next() starts. The column
     * goes into the SQL as written, so it usually needs the alias, as in "A.NAME"; the value is
     * bound with setObject.
     */
    public void findBy(String column, Object value) throws AdsException {
        JdbcUtil.close(ps, rs);
        try {
            String select = getBaseSql() + " where " + column + " = ? ";
            ps = db.prepareStatement(select);
            ps.setObject(1, value);
            rs = ps.executeQuery();
            resultSetMode = RESULT_SET_PLAIN;
        } catch (SQLException ex) {
            JdbcUtil.close(ps, rs);
            throw new AdsException(ex, "RT.ENTITY.FIND_BY_COLUMN.SQL_EXCEPTION",
                    3,
                    "Erro não esperado! - " + ex.toString());
        }
    }

    /**
     * Gives "ID:1\tNAME:a\\tb" for a NAME holding a, tab, b: tabs, line feeds and backslashes in
     * values are escaped, so readFromTXT can split on TAB.
     */
    public String toTXT() {
        StringBuilder out = new StringBuilder();
        for (Field atrib : getAllAttributes()) {
            out.append((out.length() > 0 ? TAB : "")
                    + atrib.getName()
                    + ":" + atrib.toString().replaceAll("\\\\", "\\\\\\\\")
                    .replaceAll("\t", "\\\\t")
                    .replaceAll("\n", "\\\\n"));
        }
        return out.toString();
    }

    /**
     * Each segment is split at its first colon only, so values may contain colons; names that
     * match no attribute are ignored.
     */
    public void readFromTXT(String text) {
        ArrayList<Field> arr = getAllAttributes();
        String[] lines = text.split(TAB);
        for (String line : lines) {
            String[] p = line.split(":", 2);
            for (Field atrib : arr) {
                if (atrib.getName().equals(p[0])) {
                    // One pass, so an escaped backslash before an n or t stays a backslash.
                    atrib.setValue(Pattern.compile("\\\\([\\\\tn])").matcher(p[1]).replaceAll(m ->
                            m.group(1).equals("n") ? "\n" : m.group(1).equals("t") ? "\t" : "\\\\"));
                }
            }
        }
    }

    /**
     * For the same entity name, values are copied by position, so both attribute lists must have
     * the same order. Otherwise they are copied by name through asMap.
     */
    public void setAllAttributes(Entity ent) {
        if (!getEntityName().equals(ent.getEntityName())) {
            setAllAttributesFromMap(ent.asMap());
            return;
        }
        ArrayList<Field> attrs1 = getAllAttributes();
        ArrayList<Field> attrs2 = ent.getAllAttributes();
        for (int i = 0; i < attrs1.size(); i++) {
            if (attrs2.get(i).isNull()) {
                attrs1.get(i).nullify();
            } else {
                attrs1.get(i).setValue(attrs2.get(i));
            }
        }
    }

    /**
     * Only names found in both maps are copied; a null source value nullifies the target instead
     * of copying it.
     */
    public void setAllAttributesFromMap(Map<String, Field> otherMap) {
        Map<String, Field> myMap = this.asMap();
        for (String key : otherMap.keySet()) {
            Field myAttr = myMap.get(key);
            if (myAttr != null) {
                Field otherAttr = otherMap.get(key);
                if (otherAttr.isNull()) {
                    myAttr.nullify();
                } else {
                    myAttr.setValue(otherAttr);
                }
            }
        }
    }

    /**
     * In any mode other than TEXT, gives "ID=1, NAME=a", using each attribute's toText.
     */
    public String toString() {
        if (stringMode == AbstractField.TEXT) {
            return toText();
        }
        StringBuilder out = new StringBuilder();
        boolean first = true;
        for (Field a : getAllAttributes()) {
            if (first) {
                first = false;
            } else {
                out.append(", ");
            }
            out.append(a.getName() + "=" + a.toText());
        }
        return out.toString();
    }

    public String getFormat() {
        return "";
    }

    /**
     * Passes the mode on to every attribute and down through every joined entity.
     */
    public void setStringMode(int mode) {
        stringMode = mode;
        for (Field atr : getAllAttributes()) {
            atr.setStringMode(mode);
        }
        Join[] js = getJoins();
        if (js != null) {
            for (Join join : getJoins()) {
                join.getEntity().setStringMode(mode);
            }
        }
    }

    public int getStringMode() {
        return stringMode;
    }
    private int stringMode;
    /**
     * A fresh copy of the stored row, filled by logUpdateOldValues and read by logUpdate and
     * logDelete.
     */
    private Entity oldValues;
    /**
     * Static, so the first entity that reads the preference decides it for every entity in the
     * JVM.
     */
    private static Boolean logOldValues;

    /**
     * The three public overloads differ only in how parameters are encoded: none, one Field, or a
     * list.
     */
    public static void logDmlRecord(BaseRuntime ctx, String sql)
            throws AdsException {
        logDmlRecord(ctx, sql, (String) null);
    }

    public static void logDmlRecord(BaseRuntime ctx, String sql, Field parameter)
            throws AdsException {
        logDmlRecord(ctx, sql, encodeParameter(parameter));
    }

    public static void logDmlRecord(BaseRuntime ctx,
            String sql, ArrayList<Field> parameters)
            throws AdsException {
        logDmlRecord(ctx, sql, encodeParameters(parameters));
    }

    /**
     * Writes only when the LOG_DML preference is "S". One sequence value fills both id and
     * original_id, and one timestamp fills both dates; the queue comes from DML_LOG_QUEUE, with
     * "A" as default. The insert uses the runtime's connection, which may differ from this
     * entity's db.
     */
    private static void logDmlRecord(BaseRuntime ctx,
            String sql, String encodedParameters)
            throws AdsException {
        if (ctx.getPreference("LOG_DML", "N").equals("S")) {
            PreparedStatement psx = null;
            try {
                long id = ctx.getNextVal("DML_LOGS_SEQ");
                Timestamp now = new Timestamp(ctx.currentTimeMillis());
                psx = ctx.getConnection().prepareStatement(
                        "insert into DML_LOGS "
                        + "(id, date, origin, dml, queue,"
                        + "   original_id, original_date,"
                        + "  parameters)"
                        + " values (?,?,?,?,?,?,?,?)"
                );
                psx.setLong(1, id);
                psx.setTimestamp(2, now);
                psx.setString(3, ctx.getNodeName());
                psx.setString(4, sql);
                psx.setString(5, ctx.getPreference("DML_LOG_QUEUE", "A"));
                psx.setLong(6, id);
                psx.setTimestamp(7, now);
                if (encodedParameters != null) {
                    psx.setString(8, encodedParameters);
                } else {
                    psx.setNull(8, Types.VARCHAR);
                }
                psx.executeUpdate();
            } catch (java.sql.SQLException ex) {
                throw new AdsException(ex, "RT.ENTITY.LOG_DML_RECORD", 4,
                        "Erro não esperado ao gerar log para replicação - " + ex.toString());
            } finally {
                JdbcUtil.close(psx);
            }
        }
    }

    /**
     * Lines are joined with "\n", each as "<primitive type>=<encoded value>"; an empty list gives
     * "".
     */
    public static String encodeParameters(ArrayList<Field> parameters) {
        StringBuilder out = new StringBuilder();
        for (Field parameter : parameters) {
            if (out.length() > 0) {
                out.append("\n");
            }
            out.append(encodeParameter(parameter));
        }
        return out.toString();
    }

    private static String encodeParameter(Field parameter) {
        return parameter.getPrimitiveType()
                + "=" + encode(parameter.toString());
    }

    /**
     * "%" is replaced first, so the escapes added afterwards are not escaped again; "50%" plus a
     * tab becomes "50%1e%09". decode reverses the steps and restores "%" last.
     */
    public static String encode(String string) {

        return string
                .replaceAll("%", "%1e")
                .replaceAll("\\t", "%09")
                .replaceAll("\\n", "%0a")
                .replaceAll("\\f", "%0c")
                .replaceAll("\\r", "%0d");
    }

    public static String decode(String serIn) {
        return serIn
                .replaceAll("%0d", "\r")
                .replaceAll("%0c", "\f")
                .replaceAll("%0a", "\n")
                .replaceAll("%09", "\t")
                .replaceAll("%1e", "%");
    }

    /**
     * Logs every attribute, with NULL written unquoted and other values in single quotes.
     */
    protected void logInsert() {
        StringBuilder msg = new StringBuilder();
        for (Field atr : getAllAttributes()) {
            msg.append(atr.getName() + " = "
                    + (atr.isNull() ? "NULL" : "'" + atr.toText() + "'") + "\n");
        }
        ctx.logStart("SQL-INS", getTableName(), msg.toString());
    }

    /**
     * Loads a new instance of the same class by the current id, which needs a public no-argument
     * constructor; it must run before the update, since it reads the stored row. Any exception is
     * swallowed here.
     */
    protected void logUpdateOldValues() {
        try {
            if (needLogOldValues()) {
                oldValues = getClass().newInstance();
                oldValues.initialize(ctx);
                oldValues.find(valueOfId());

            } else {
                oldValues = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * With a snapshot, attributes are compared by position and both the old and new values of each
     * difference are logged. Without one, only modified attributes are logged.
     */
    protected void logUpdate() {
        StringBuilder msg = new StringBuilder("ID = '" + valueOfId() + "'\n");
        ArrayList<Field> now = getAllAttributes();
        if (oldValues == null) {
            for (Field atr : now) {
                if (atr.isModified()) {
                    msg.append(atr.getName() + " = "
                            + (atr.isNull() ? "NULL" : "'" + atr.toText() + "'") + "\n");
                }
            }
        } else {
            ArrayList<Field> old = oldValues.getAllAttributes();
            for (int i = 0; i < now.size(); i++) {
                Field atr = now.get(i);
                Field oat = old.get(i);
                if (!AbstractField.equals(atr, oat)) {
                    msg.append(oat.getName() + "(old) = "
                            + (oat.isNull() ? "NULL" : "'" + oat.toText() + "'") + "\n");

                    msg.append(atr.getName() + "(new) = "
                            + (atr.isNull() ? "NULL" : "'" + atr.toText() + "'") + "\n");
                }
            }
        }
        ctx.logStart("SQL-UPD", getTableName(), msg.toString());
    }

    /**
     * With a snapshot, the whole deleted row is logged; otherwise only its id.
     */
    protected void logDelete() {
        StringBuilder msg = new StringBuilder();
        if (oldValues != null) {
            for (Field atr : oldValues.getAllAttributes()) {
                msg.append(atr.getName() + " = "
                        + (atr.isNull() ? "NULL" : "'" + atr.toText() + "'") + "\n");
            }
        } else {
            msg.append("ID = '" + valueOfId() + "'");
        }
        ctx.logStart("SQL-DEL", getTableName(), msg.toString());
    }

    /**
     * Read once through the first caller's runtime and cached in the static field.
     */
    public boolean needLogOldValues() throws AdsException {
        if (logOldValues == null) {
            logOldValues = ctx.getPreference("RT.LOG_OLD_VALUES", "N").equals("S");
        }
        return logOldValues;
    }

    private String toText() {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
