package br.com.elnonix.sql.oracle;

import br.com.elnonix.adsrt.dom.DomText;
import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.AdsTipoComponente;
import br.com.elnonix.adsrt.lib.AuxiliaryKeyRule;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.EntityRule;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.ForeignKeyRule;
import br.com.elnonix.adsrt.lib.Join;
import br.com.elnonix.adsrt.lib.PrimaryKeyRule;
import br.com.elnonix.adsrt.lib.UniqueKeyRule;
import br.com.elnonix.sql.ColumnDescription;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Adsrt Lib. Sql Dialect for Oracle
 * This class creates Table, Constraints, Foreign Keys and Indexes using Oracle specific commands
 */
public class SqlDialect extends br.com.elnonix.sql.SqlDialect {

	/**
	 * Obtains the table columns registers from Oracle Metadata
	 *
	 * @param entity Entity to be evaluted
	 * @param conn Database connection
	 * @param schema Working schema (if empty uses the default session schema)
	 * @return Hashtable - Columns information (List of ColumnDescription)
	 * @exception SQLException Database access error
	 */
	@Override
	public Hashtable getCurrentTableColumns(Entity entity, Connection conn, String schema) throws SQLException {
		Hashtable cols = new Hashtable();
		// The table name is upper-cased because the Oracle dictionary holds unquoted names in
		// upper case. The "%" pattern returns every column.
		ResultSet rs = conn.getMetaData().getColumns(
			conn.getCatalog(),
			schema,
			this.getTableName(entity).toUpperCase(),
			"%");
		while (rs.next()) {
			String columnName = rs.getString("COLUMN_NAME").toUpperCase();
			// A column counts as nullable unless IS_NULLABLE is exactly "NO", so an empty value
			// (unknown) is treated as nullable.
			ColumnDescription colDesc = new ColumnDescription(columnName, rs.getString("TYPE_NAME").toUpperCase(), rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS"), !rs.getString("IS_NULLABLE").equals("NO"));
			cols.put(columnName, colDesc);
		}
		rs.close();
		return cols;
	}

	/**
	 * Creates the column DDL syntax for Oracle
	 *
	 * @param type SQL Type (from JDBC)
	 * @param size Column size
	 * @param decimals Decimal digits
	 * @param nullable Nullable indicator
	 * @see br.com.elnonix.sql.SqlDialect#getColumnDescription(String type, int size, int decimals, boolean nullable)
	 */
    @Override
    protected String getColumnDescription(String type, int size, int decimals, boolean nullable) {
        // Size 10 with decimals 2 and not nullable gives "NUMBER(10,2) not null". A size of 0
        // omits the parentheses, and decimals are then ignored.
        StringBuilder out = new StringBuilder(type.toUpperCase());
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
	 * Creates the drop table DDL syntax for Oracle
	 *
	 * @param entity Entity to be mapped
	 * @param cascade drop with cascade constraints
	 */
    @Override
    public String getDropTableDDL(Entity entity, boolean cascade) {
        return "drop table " + this.getTableName(entity) + (cascade ? " cascade constraints" : "");
    }

	/**
	 * Creates the primary key DDL syntax from metadata primary key definition
	 *
	 * @param entity Entity to be mapped
	 * @exception AdsException Rule factory error
	 */
    @Override
    public String getCreateTablePrimaryKeyDDL(Entity entity) throws AdsException {
        // Only the first primary key rule is used. An entity without one gets an empty string.
        ArrayList rules = entity.getAllRules();
        for (int i = 0; i < rules.size(); i++) {
            EntityRule rule = (EntityRule) rules.get(i);
            if (rule.getRuleType() == AdsTipoComponente.REGRA_PK) {
                return getCreatePrimaryKeyConstraintDDL((PrimaryKeyRule)rule);
            }
        }
        return "";
    }

	/**
	 * Creates all table constraints DDL syntax using metadata constraints definition
	 *
	 * @param entity Entity to be mapped
	 * @return String containing all constraints used in create statement (without primary key)
	 * @exception AdsException Rule factory error
	 */
    @Override
    public String getCreateTableConstraintsDDL(Entity entity) throws AdsException {
        StringBuffer out = new StringBuffer();
        ArrayList rules = entity.getAllRules();
        for (int i = 0; i < rules.size(); i++) {
            EntityRule rule = (EntityRule) rules.get(i);
            // Each non-primary rule becomes its own statement ending in ";\n". Types that
            // getCreateConstraintDDL does not map add only the separator.
            if (rule.getRuleType() != AdsTipoComponente.REGRA_PK) {
                out.append(getCreateConstraintDDL(rule) + ";\n");
            }
        }
        return out.toString();
    }

	/**
	 * Creates DDL syntax for an Entity Rule 
	 * (rule types: REGRA_PK, REGRA_UK, REGRA_FK and REGRA_AK)
	 *
	 * @param rule Entity Rule to be mapped
	 * @return DDL to create de constraint 
	 * @exception AdsException Rule factory error
	 */
	@Override
	public String getCreateConstraintDDL(EntityRule rule) throws AdsException {
		// Rule types other than the four listed return an empty string.
		if (rule.getRuleType() == AdsTipoComponente.REGRA_PK) { 
			return getCreatePrimaryKeyConstraintDDL((PrimaryKeyRule)rule);
		} else if (rule.getRuleType() == AdsTipoComponente.REGRA_UK) { 
			return getCreateUniqueKeyConstraintDDL((UniqueKeyRule)rule);
		} else if (rule.getRuleType() == AdsTipoComponente.REGRA_FK) { 
			return getCreateForeignKeyConstraintDDL((ForeignKeyRule)rule);
		} else if (rule.getRuleType() == AdsTipoComponente.REGRA_AK) {
			return getCreateIndexDDL((AuxiliaryKeyRule)rule);
		}
		return "";
	}

	/**
	 * Creates the primary key constraint DDL statement
	 *
	 * @param pk Primary key rule to be used
	 * @exception AdsException Rule factory error
	 */
    @Override
    public String getCreatePrimaryKeyConstraintDDL(PrimaryKeyRule pk) throws AdsException {
        Entity ent = null;
        try {
            // The rule holds the entity class, and an instance is needed to read its table name.
            // This requires an accessible no-argument constructor, and either reflection failure
            // is rethrown as AdsException.
            ent = (Entity) pk.getEntity().newInstance();
        } catch (IllegalAccessException ex) {
            throw new AdsException(ex,
                    "RT.SQL_DIALECT.GET_CREATE_PRIMARY_KEY_CONSTRAINT_DDL.ERROR",
                    4,
                    "Erro ao instanciar um objeto da classe " + pk.getEntity().toString() + " necess\ufffdrio para criar a Primary Key " + pk.getName());
        } catch (InstantiationException ex) {
            throw new AdsException(ex,
                    "RT.SQL_DIALECT.GET_CREATE_PRIMARY_KEY_CONSTRAINT_DDL.ERROR",
                    4,
                    "Erro ao instanciar um objeto da classe " + pk.getEntity().toString() + " necess\ufffdrio para criar a Primary Key " + pk.getName());
        }
        return "alter table " + this.getTableName(ent) + " add constraint " + pk.getName() + " primary key (" + this.getColumnName(pk.getPkAttribute()) + ")";
    }

	/**
	 * Creates the foreign key constraint DDL statement
	 *
	 * @param fk Foreign key rule to be mapped
	 * @exception AdsException Rule factory error
	 */
    @Override
    public String getCreateForeignKeyConstraintDDL(ForeignKeyRule fk) throws AdsException {
        Entity entity = null;
        Entity referencedEntity = null;
        try {
            // Both classes are instantiated, because the referencing table name comes from one and
            // the referenced table and key column from the other.
            entity = (Entity) fk.getEntity().newInstance();
            referencedEntity = (Entity) fk.getAssociatedEntity().newInstance();
        } catch(IllegalAccessException ex) {
            throw new AdsException(ex,
                    "RT.SQL_DIALECT.GET_CREATE_PRIMARY_KEY_CONSTRAINT_DDL.ERROR",
                    4,
                    "Erro ao instanciar um objeto da classe " + fk.getEntity().toString() + " necess\ufffdrio para criar a Primary Key " + fk.getName());
        } catch(InstantiationException ex) {
            throw new AdsException(ex,
                    "RT.SQL_DIALECT.GET_CREATE_PRIMARY_KEY_CONSTRAINT_DDL.ERROR",
                    4,
                    "Erro ao instanciar um objeto da classe " + fk.getEntity().toString() + " necess\ufffdrio para criar a Primary Key " + fk.getName());
        }
        // The referenced side is the single column from getPrimaryKeyColumn, not a list built from
        // the rule.
        return new StringBuilder().append("alter table ").append(entity.getTableName()).append(" add constraint ").append(fk.getName()).append(" foreign key (").append(getRuleColumnsList(fk)).append(")").append(" references ").append(referencedEntity.getTableName()).append(" (").append(referencedEntity.getPrimaryKeyColumn()).append(")").toString();
    }

	/**
	 * Creates the indexes DDL statement
	 *
	 * @param ak Auxiliary key rule to be mapped
	 * @exception AdsException Rule factory error
	 */
	@Override
	protected String getCreateIndexDDL(AuxiliaryKeyRule ak) throws AdsException {
		Entity ent = null;
		try {
			ent = (Entity)ak.getEntity().newInstance();
        } catch(IllegalAccessException ex) {
            throw new AdsException(ex,
                "RT.SQL_DIALECT.GET_CREATE_PRIMARY_KEY_CONSTRAINT_DDL.ERROR",
                4,
                "Erro ao instanciar um objeto da classe " + ak.getEntity().toString() + " necess\ufffdrio para criar a Primary Key " + ak.getName());
        } catch(InstantiationException ex) {
            throw new AdsException(ex,
                   "RT.SQL_DIALECT.GET_CREATE_PRIMARY_KEY_CONSTRAINT_DDL.ERROR",
                   4,
                   "Erro ao instanciar um objeto da classe " + ak.getEntity().toString() + " necess\ufffdrio para criar a Primary Key " + ak.getName());
        }
        // Builds a plain index with no unique clause, over the rule's columns in rule order.
        return "create index " + ak.getName() + " on " + this.getTableName(ent) + " (" + this.getRuleColumnsList(ak) + ")";
    }

	/**
	 * Returns a Hashtable containing all PrimaryKeys found in an Oracle database
	 *
	 * @param entity Entity to be mapped 
	 * @param conn Database connection
	 * @param schema Working schema
	 * @exception SQLException Database access error
	 * @return Hashtable - PK information (PrimaryKeyRule)
	 * @see PrimaryKeyRule
	 */
    @Override
    protected Hashtable getDataBasePrimaryKeys(Entity entity, Connection conn, String schema) throws SQLException {
        Hashtable pkDb = new Hashtable();
        ResultSet rs = conn.getMetaData().getPrimaryKeys(
           conn.getCatalog(),
           schema,
           this.getTableName(entity).toUpperCase());
        // A composite primary key comes back as one row per column. The first row sets the key
        // attribute, and later rows with the same PK_NAME add further columns.
        while (rs.next()) {
            String nome = rs.getString("PK_NAME").toUpperCase(); 
            Object o = pkDb.get(nome);
            if (o == null) {
                PrimaryKeyRule rule = new PrimaryKeyRule();
                rule.setName(nome);
                rule.setEntity(entity.getClass());
                rule.setPkAttribute(new DomText(rs.getString("COLUMN_NAME").toUpperCase(), ""));
                pkDb.put(nome, rule);
            } else {
                PrimaryKeyRule rule = (PrimaryKeyRule) pkDb.get(nome);
                rule.addAttribute(new DomText(rs.getString("COLUMN_NAME").toUpperCase(), ""));
            }
        }
        rs.close();
        return pkDb;
    }

	/**
	 * Creates the unique key constraints alter DDL sentences in case of differences between the entity metadata and the Oracle database
	 *
	 * @param entity Entity to be mapped 
	 * @param conn Database connection
	 * @param schema Working schema 
	 * @exception SQLException Database access error
	 * @exception AdsException Factory error
	 * @return Vector containing the script to change the Unique Keys in the Oracle database
	 */
    @Override
    public Vector getAlterUniqueKeyConstraintDDL(Entity entity, Connection conn, String schema) throws SQLException, AdsException {
        ArrayList keyArray = entity.getAllRules(AdsTipoComponente.REGRA_UK);
        Hashtable keyOk = new Hashtable();
        for (int i = 0; i < keyArray.size(); i++) {
            UniqueKeyRule rule = (UniqueKeyRule) keyArray.get(i);
            keyOk.put(rule.getName(), rule);
        }
        // Rules are matched only by exact name. Database names are upper-cased, so a metadata rule
        // name must be upper case to match, or it is dropped and created again.
        Hashtable keyDb = getDataBaseUniqueKeys(entity, conn, schema);
        Vector out = new Vector();
        // Check for changes (like add or drop or alter)
        Enumeration en = keyDb.keys();
        // The first pass drops keys found only in the database. A key whose column list differs
        // gets a drop followed by a create under the same name, and the drop must come first.
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            UniqueKeyRule db = (UniqueKeyRule) keyDb.get(key);
            Object o = keyOk.get(key);
            if (o == null) {
                out.add(getDropUniqueKeyDDL(db));
            } else {
                UniqueKeyRule ok = (UniqueKeyRule) o;
                // Columns are compared as the joined string from getRuleColumnsList, so the same
                // columns in another order count as a change.
                if (!getRuleColumnsList(ok).equals(getRuleColumnsList(db))) {
                    out.add(getDropUniqueKeyDDL(db));
                    out.add(getCreateUniqueKeyConstraintDDL(ok));
                }
            }
        }
        // Check missing (create)
        Enumeration en2 = keyOk.keys();
        while (en2.hasMoreElements()) {
            String key = (String) en2.nextElement();
            UniqueKeyRule ok = (UniqueKeyRule) keyOk.get(key);
            Object o = keyDb.get(key);
            if (o == null) {
                out.add(getCreateUniqueKeyConstraintDDL(ok));
            }
        }
        return out;
    }

	/**
	 * Returns a Hashtable containing all UniqueKeys found in an Oracle database
	 *
	 * @param entity Entity to be mapped 
	 * @param conn Database connection
	 * @param schema Working schema
	 * @exception SQLException Database access error
	 * @return Hashtable - UK information (UniqueKeyRule)
	 * @see UniqueKeyRule
	 */
    @Override
    protected Hashtable getDataBaseUniqueKeys(Entity entity, Connection conn, String schema) throws SQLException {
        // Exclui as PKs
        Hashtable pks = getDataBasePrimaryKeys(entity, conn, schema);
        Hashtable out = new Hashtable();
        ResultSet rs = conn.getMetaData().getIndexInfo(
           conn.getCatalog(),
           schema,
           this.getTableName(entity).toUpperCase(),
           false,
           false);
        while (rs.next()) {
            // Index rows are kept only when NON_UNIQUE, read as a string, equals
            // getNonUniqueIndexFalse ("0"), so only unique indexes become unique-key rules.
            if (rs.getString("NON_UNIQUE").equals(this.getNonUniqueIndexFalse())) {
                String nome = rs.getString("INDEX_NAME");
                // Statistic rows from getIndexInfo carry no INDEX_NAME, so a null name is skipped
                // before upper-casing it.
                if (!rs.wasNull()) {
                    nome = nome.toUpperCase(); 
                    // The index that backs the primary key has the same name as the constraint, so
                    // any index named like a primary key is left out and never turns into a
                    // unique-key drop.
                    if (pks.get(nome) == null) {
                        Object o = out.get(nome);
                        // A multi-column index returns one row per column in ordinal order; the
                        // first row creates the rule and later rows append columns, so "A, B"
                        // stays distinct from "B, A".
                        if (o == null) {
                            UniqueKeyRule rule = new UniqueKeyRule();
                            rule.setName(nome);
                            rule.setEntity(entity.getClass());
                            rule.addAttribute(new DomText(rs.getString("COLUMN_NAME").toUpperCase(), ""));
                            out.put(nome, rule);
                        } else {
                            UniqueKeyRule rule = (UniqueKeyRule) out.get(nome);
                            rule.addAttribute(new DomText(rs.getString("COLUMN_NAME").toUpperCase(), ""));
                        }
                    }
                }
            }
        }
        rs.close();
        return out;
    }

	/**
	 * Creates the indexes (auxiliary keys) alter DDL sentences in case of differences between the entity metadata and the Oracle database
	 *
	 * @param entity Entity to be mapped 
	 * @param conn Database connection
	 * @param schema Working schema 
	 * @exception SQLException Database access error
	 * @exception AdsException Factory error
	 * @return Vector containing the script to change the Indexes in the Oracle database
	 */
    @Override
    public Vector getAlterAuxiliaryKeyConstraintDDL(Entity entity, Connection conn, String schema) throws SQLException, AdsException {
        ArrayList keyArray = entity.getAllRules(AdsTipoComponente.REGRA_AK);
        Hashtable keyOk = new Hashtable();
        for (int i = 0; i < keyArray.size(); i++) {
            AuxiliaryKeyRule rule = (AuxiliaryKeyRule) keyArray.get(i);
            keyOk.put(rule.getName(), rule);
        }
        // Coloca as FKs como indices para validar a criaçao
        keyArray = entity.getAllRules(AdsTipoComponente.REGRA_FK);
        for (int i = 0; i < keyArray.size(); i++) {
            ForeignKeyRule fk = (ForeignKeyRule) keyArray.get(i);
            AuxiliaryKeyRule rule = new AuxiliaryKeyRule();
            rule.setName(fk.getName() + "_I");
            rule.setEntity(fk.getEntity());
            rule.setAttributes(fk.getAttributes());
            keyOk.put(rule.getName(), rule);
        }
        // The same drop, recreate and create passes as for unique keys, covering the "_I" indexes
        // added above.
        Hashtable keyDb = getDataBaseAuxiliaryKeys(entity, conn, schema);
        Vector out = new Vector();
        // Check for changes (like add or drop or alter)
        Enumeration en = keyDb.keys();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            AuxiliaryKeyRule db = (AuxiliaryKeyRule) keyDb.get(key);
            Object o = keyOk.get(key);
            if (o == null) {
                out.add(getDropAuxiliaryKeyDDL(db));
            } else {
                AuxiliaryKeyRule ok = (AuxiliaryKeyRule) o;
                if (!getRuleColumnsList(ok).equals(getRuleColumnsList(db))) {
                    out.add(getDropAuxiliaryKeyDDL(db));
                    out.add(getCreateIndexDDL(ok));
                }
            }
        }
        // Check missing (create)
        Enumeration en2 = keyOk.keys();
        while (en2.hasMoreElements()) {
            String key = (String) en2.nextElement();
            AuxiliaryKeyRule ok = (AuxiliaryKeyRule) keyOk.get(key);
            Object o = keyDb.get(key);
            if (o == null) {
                out.add(getCreateIndexDDL(ok));
            }
        }
        return out;
    }

	/**
	 * Creates the foreign key constraint alter DDL sentences in case of differences between the entity metadata and the Oracle database
	 *
	 * @param entity Entity to be mapped 
	 * @param conn Database connection
	 * @param schema Working schema 
	 * @exception SQLException Database access error
	 * @exception AdsException Factory error
	 * @return Vector containing the script to change the Foreign Keys in the Oracle database
	 */
    @Override
    public Vector getAlterForeignKeyConstraintDDL(Entity entity, Connection conn, String schema) throws SQLException, AdsException {
        ArrayList keyArray = entity.getAllRules(AdsTipoComponente.REGRA_FK);
        Hashtable keyOk = new Hashtable();
        for (int i = 0; i < keyArray.size(); i++) {
            ForeignKeyRule rule = (ForeignKeyRule) keyArray.get(i);
            keyOk.put(rule.getName(), rule);
        }
        // The same drop, recreate and create passes as for unique keys, matched by foreign key
        // name.
        Hashtable keyDb = getDataBaseForeignKeys(entity, conn, schema);
        Vector out = new Vector();
        // Check for changes (like add or drop or alter)
        Enumeration en = keyDb.keys();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            ForeignKeyRule db = (ForeignKeyRule)keyDb.get(key);
            Object o = keyOk.get(key);
            if (o == null) {
                out.add(getDropForeignKeyDDL(db));
            } else {
                ForeignKeyRule ok = (ForeignKeyRule) o;
                if (!getRuleColumnsList(ok).equals(getRuleColumnsList(db))) {
                    out.add(getDropForeignKeyDDL(db));
                    out.add(getCreateForeignKeyConstraintDDL(ok));
                }
            }
        }
        // Check missing (create)
        Enumeration en2 = keyOk.keys();
        while (en2.hasMoreElements()) {
            String key = (String) en2.nextElement();
            ForeignKeyRule ok = (ForeignKeyRule)keyOk.get(key);
            Object o = keyDb.get(key);
            if (o == null) {
                out.add(getCreateForeignKeyConstraintDDL(ok));
            }
        }
        return out;
    }

	/**
	 * Returns a Hashtable containing all ForeignKeys found in an Oracle database
	 *
	 * @param entity Entity to be mapped 
	 * @param conn Database connection
	 * @param schema Working schema
	 * @exception SQLException Database access error
	 * @return Hashtable - FK information (ForeignKeyRule)
	 * @see ForeignKeyRule
	 */
    @Override
    protected Hashtable getDataBaseForeignKeys(Entity entity, Connection conn, String schema) throws SQLException {
        // Exclui as PKs
        Hashtable fks = getDataBasePrimaryKeys(entity, conn, schema);
        Hashtable out = new Hashtable();
        ResultSet rs = conn.getMetaData().getImportedKeys(
            conn.getCatalog(),
            schema,
            this.getTableName(entity).toUpperCase());
        while (rs.next()) {
            // COL[1] = PKTABLE_CAT (catalog)
            // COL[2] = PKTABLE_SCHEM
            // COL[3] = PKTABLE_NAME
            // COL[4] = PKCOLUMN_NAME
            // COL[5] = FKTABLE_CAT (catalog)
            // COL[6] = FKTABLE_SCHEM
            // COL[7] = FKTABLE_NAME
            // COL[8] = FKCOLUMN_NAME
            // COL[9] = KEY_SEQ
            // COL[10] = UPDATE_RULE
            // COL[11] = DELETE_RULE
            // COL[12] = FK_NAME
            // COL[13] = PK_NAME
            // COL[14] = DEFERRABILITY
            String nome = rs.getString("FK_NAME").toUpperCase();
            // getImportedKeys returns one row per column of each foreign key, so rows are grouped
            // by FK_NAME and each later row only appends its column.
            if (fks.get(nome) == null) {
                Object o = out.get(nome);
                if (o == null) {
                    ForeignKeyRule rule = new ForeignKeyRule();
                    rule.setName(nome);
                    rule.setEntity(entity.getClass());
                    // The referenced table name is stored as returned, without upper-casing.
                    rule.setAssociatedTableName(rs.getString("PKTABLE_NAME"));
                    rule.addAttribute(new DomText(rs.getString("FKCOLUMN_NAME").toUpperCase(), ""));
                    out.put(nome, rule);
                } else {
                    ForeignKeyRule rule = (ForeignKeyRule) out.get(nome);
                    rule.addAttribute(new DomText(rs.getString("FKCOLUMN_NAME").toUpperCase(), ""));
                }
            }
        }
        rs.close();
        return out;
    }

	/**
	 * Creates the drop Foreign Key DDL statement from database definition
	 *
	 * @param db Foreign key rule from the database
	 */
    @Override
    protected String getDropForeignKeyDDL(ForeignKeyRule db) {
        if (db == null) {
            return "OPS!!!";
        }
        try {
            // The table name comes from a new instance of the rule's entity class.
            return "alter table " + this.getTableName((Entity) db.getEntity().newInstance()) + " drop constraint " + db.getName();
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
        return null;
    }

	/**
	 * Creates the joins syntax for Oracle database
	 *
	 * @param entity Entity to be mapped	
	 */
	@Override
	protected String getTableJoins(Entity entity) {
		StringBuffer out = new StringBuffer("");
		Join[] joins = entity.getJoins();
		if (joins != null) {
			for (int i = 0;i < joins.length; i++) {
				Join j = joins[i];
				String alias = j.getEntity().getAlias();
				String base = j.getAttribute().getEntity().getAlias();
				// Except for a cross join, the joined entity is matched on its ID column against the base alias's column.
				// Nested joins of the joined entity are appended right after it, depth first.
				out.append(" " + getJoinClause(j) + " " + this.getTableName(j.getEntity()) + " " + alias + (j.getJoinType() == Join.CROSS_JOIN ? "" : " ON " + alias + ".ID = " + base + "." + this.getColumnName(j.getAttribute())) + getTableJoins(j.getEntity()));
			}
		}
		return out.toString();
	}

	/**
	 * Converts the generic JoinType from Adsrt to Oracle syntax
	 *
	 * @param j Join to be used	
	 */
	@Override
	protected String getJoinClause(Join j) {
		switch (j.getJoinType()) {
			case Join.INNER_JOIN: return "INNER JOIN";
			case Join.LEFT_OUTER_JOIN: return "LEFT OUTER JOIN";
			case Join.RIGHT_OUTER_JOIN: return "RIGHT OUTER JOIN";
			case Join.FULL_OUTER_JOIN: return "FULL OUTER JOIN";
			case Join.CROSS_JOIN: return "CROSS JOIN";
			default: return "UNKNOWN";
		}
	}

	/**
	 * Creates the SQL related to the joins where clause
	 *
	 * @param entidade Entity to be used
	 */
	@Override
	protected String getTableWhereFilters(Entity entidade) {
		StringBuffer out = new StringBuffer();
		ArrayList attrs = entidade.getAllAttributes();
		for (int i = 0; i < attrs.size(); i++) {
			AbstractField attr = (AbstractField) attrs.get(i);
			String where = attr.getSqlWhere();
			if (where.length() > 0) {
				out.append((out.length() > 0 ? " AND " : "") + where);
			}
		}
		
		// PROCURA DENTRO DOS JOINS
		Join[] joins = entidade.getJoins();
		if (joins != null) {
			for (int i = 0; i < joins.length; i++) {
				// Filters of joined entities are added recursively after this entity's own, all
				// joined with AND. getSqlWhere must return a string, empty for no filter.
				String where = this.getTableWhereFilters(joins[i].getEntity());
				if (where.length() > 0) {
					out.append((out.length() > 0 ? " AND " : "") + where);
				}
			}
		}
		return out.toString();
	}

	/**
	 * Transforms a generic SQL type into Oracle type
	 *
	 * @param attribute Field to be mapped 
	 * @return String - Description of the Field for Oracle
	 */
    @Override
    public String getColumnType(Field attribute) {
        int tipo = attribute.getPrimitiveType();
        int size = attribute.getSize();
        switch (tipo) {
            case java.sql.Types.BIGINT:
                return "NUMBER";
            case java.sql.Types.BINARY:
                if (size > 0) {
                    return "BLOB";
                } else {
                    return "BLOB";
                }
            case java.sql.Types.VARBINARY:
                if (size > 0) {
                    return "BLOB";
                } else {
                    return "BLOB";
                }
            case java.sql.Types.CHAR:
                // Oracle CHAR holds at most 2000 bytes, so sizes 2001 to 4000 become VARCHAR2 and
                // anything larger is capped at 4000. For example 3000 gives VARCHAR2(3000), 5000
                // gives VARCHAR2(4000), and 0 gives CHAR(1).
                if (size > 4000) {
                    return "VARCHAR2(4000)";
                } else if (size > 2000) {
                    return "VARCHAR2(" + size + ")";
                } else if (size > 0) {
                    return "CHAR(" + size + ")";
                } else {
                    return "CHAR(1)";
                } 
            case java.sql.Types.DECIMAL:
                int precision = attribute.getPrecision();
                int scale = attribute.getScale();
                // Precision 10 with scale 2 gives NUMBER(10,2), scale 0 gives NUMBER(10), and
                // precision 0 gives a plain NUMBER whatever the scale.
                if (precision > 0) {
                    if (scale > 0) {
                        return "NUMBER(" + precision + "," + scale + ")";
                    } else {
                        return "NUMBER(" + precision + ")";
                    }
                } else {
                    return "NUMBER";
                }
            case java.sql.Types.NUMERIC:
                precision = attribute.getPrecision();
                scale = attribute.getScale();
                if (precision > 0) {
                    if (scale > 0) {
                        return "NUMBER(" + precision + "," + scale + ")";
                    } else {
                        return "NUMBER(" + precision + ")";
                    }
                } else {
                    return "NUMBER";
                }
            case java.sql.Types.DOUBLE:
                // The floating and integer types all map to a plain NUMBER with no precision.
                return "NUMBER";
            case java.sql.Types.FLOAT:
                return "NUMBER";
            case java.sql.Types.INTEGER:
                return "NUMBER";
            case java.sql.Types.REAL:
                return "NUMBER";
            case java.sql.Types.SMALLINT:
                return "NUMBER";
            case java.sql.Types.TINYINT:
                return "NUMBER";
            case java.sql.Types.VARCHAR:
                // A size of zero or above 4000 gives VARCHAR2(4000), so 50 gives VARCHAR2(50) and
                // 9000 gives VARCHAR2(4000).
                if (size > 4000) {
                    return "VARCHAR2(4000)";
                } else if (size > 0) {
                    return "VARCHAR2(" + size + ")";
                } else {
                    return "VARCHAR2(4000)";
                }
            // DATE, TIME and TIMESTAMP all map to Oracle DATE, which keeps a date and time to the
            // second with no fractional seconds.
            case java.sql.Types.DATE:
                return "DATE";
            case java.sql.Types.TIME:
                return "DATE";
            case java.sql.Types.TIMESTAMP:
                return "DATE";
            case java.sql.Types.BLOB:
                if (size > 0) {
                    return "BLOB";
                } else {
                    return "BLOB";
                }
            case java.sql.Types.CLOB:
                if (size > 0) {
                    return "CLOB";
                } else {
                    return "CLOB";
                }
            default:
                // Types not listed here are left to the generic dialect.
                return super.getColumnType(attribute);
        }
    }

	/**
	 * Encapsulates Entity table_name property
	 *
	 * @param entity Entity to be mapped 
	 * @return String - Table name used to access the Entity information
	 * @see br.com.elnonix.adsrt.lib.Entity
	 */
    @Override
    public String getTableName(Entity entity) {
        // The name is returned as declared. Metadata lookups upper-case it themselves.
        return entity.getTableName();
    }

	/**
	 * Encapsulates Field name property
	 *
	 * @param attribute Field to be used
	 * @return String - Column name used in the database referenced by an Entity
	 * @see br.com.elnonix.adsrt.lib.Field
	 */
    public String getColumnName(AbstractField attribute) {
        // The field name is used as it stands, with no quoting or change of case.
        return attribute.getName();
    }

	/**
	 * Encapsulates the Fields names related to the EntityRule in question
	 *
	 * @param rule Entity rule to be used
	 * @return String - Columns names of the fields mapped by the Entity rule (ordered)
	 * @see br.com.elnonix.adsrt.lib.EntityRule
	 */
    @Override
    public String getRuleColumnsList(EntityRule rule) {
        StringBuffer out = new StringBuffer();
        // Column names are joined with ", " in rule order, for example "A, B". The alter methods
        // compare this exact string.
        for (int i = 0; i < rule.getAttributes().size(); i++) {
            if (i > 0) {
                out.append(", ");
            }
            out.append(getColumnName(rule.getAttributes().get(i)));
        }
        return out.toString();
    }

	/**
	 * Compares two column definition objects for equivalence
	 *
	 * @param col1 Column description of the first column
	 * @param col2 Column description of the second column
	 * @return boolean - Indication that both columns has the same definitions (depending of column type)
	 */
    @Override
    public boolean isSameColumnType(ColumnDescription col1, ColumnDescription col2) {
        // Compare if columns are equivalent
        if (!col1.getTypeName().equals(col2.getTypeName())) {
            return false;
        }
        if (col1.getTypeName().equals("ARRAY")) {
            return col1.getColumnSize() == col2.getColumnSize();
        } else if (col1.getTypeName().equals("BLOB") && col1.getColumnSize() > 0) {
            return col1.getColumnSize() == col2.getColumnSize();
        } else if (col1.getTypeName().equals("CHAR") && col1.getColumnSize() > 0) {
            return col1.getColumnSize() == col2.getColumnSize();
        } else if (col1.getTypeName().equals("VARCHAR") && col1.getColumnSize() > 0) {
            return col1.getColumnSize() == col2.getColumnSize();
        } else if (col1.getTypeName().equals("VARCHAR2") && col1.getColumnSize() > 0) {
            return col1.getColumnSize() == col2.getColumnSize();
        } else if (col1.getTypeName().equals("CLOB") && col1.getColumnSize() > 0) {
            return col1.getColumnSize() == col2.getColumnSize();
        } else if (col1.getTypeName().equals("DECIMAL") && col1.getColumnSize() > 0) {
            if (col1.getColumnSize() != col2.getColumnSize()) {
                return false;
            } 
            // Decimal digits below zero on both sides count as the same scale, otherwise the
            // digits must be equal.
            if (col1.getDecimalDigits() < 0 && col2.getDecimalDigits() < 0) {
                return true;
            } else {
                return col1.getDecimalDigits() == col2.getDecimalDigits();
            } 
        } else if (col1.getTypeName().equals("NUMERIC") && col1.getColumnSize() > 0) {
            if (col1.getColumnSize() != col2.getColumnSize()) {
                return false;
            } 
            if (col1.getDecimalDigits() < 0 && col2.getDecimalDigits() < 0) {
                return true;
            } else {
                return col1.getDecimalDigits() == col2.getDecimalDigits();
            } 
        } else {
            // OUTROS TIPOS NAO SAO COMPARADOS E SERAO CONSIDERADOS CORRETOS
            return true;
        }
    }

	/**
	 * Verify and correct string case to be used in database comparisons
	 *
	 * @param value String to be changed
	 * @return String - Converted to Db specific case (UPPER, LOWER)
	 */
    @Override
    public String toDbCase(String value) {
        // Null becomes "", so callers can compare without a null check.
        if (value == null) return "";
        // Ajusta o Case conforme tipo do db
        return value.toUpperCase();
    }

	/**
	 * Oracle value for NonUniqueIndexTrue
	 *
	 * @return String '1'
	 */
    @Override
    public String getNonUniqueIndexTrue() {
        // Returned as a string because NON_UNIQUE is read with getString when filtering index
        // rows.
        return "1";
    }

	/**
	 * Oracle value for NonUniqueIndexFalse
	 *
	 * @return String '0'
	 */
    @Override
    public String getNonUniqueIndexFalse() {
        return "0";
    }

	/**
	 * Drop UniqueKey - For Oracle, need to added: drop index 
	 *
	 * @param tableName Name of the table
	 * @param ukName Name of the unique key to be droped
	 * @return String - Script to drop the Unique Key
	 */
    @Override
    public String getDropUniqueKeyDDL(String tableName, String ukName) {
        // Two statements separated by a newline. The constraint is dropped before the index with
        // the same name, because Oracle will not drop an index while it enforces a constraint.
        return new StringBuilder().append("alter table ").append(tableName).append(" drop constraint ").append(ukName).append("\n").append("drop index ").append(ukName).toString();
    }

	/**
	 * Creates the Sql statement used to change the column datatype
	 *
	 * @param tableName Table to be changed
	 * @param columnName Field to be changed
	 * @param dataType Datatype used in the creation of the new column
	 * @return String - Script to alter the column datatype in the table
	 */
    @Override
    public String getAlterTableAlterColumnTypeDDL(String tableName, String columnName, String dataType) {
        return "alter table " + tableName + " modify (" + columnName + " " + dataType + ")";
    }

	/**
	 * Creates the Sql statement used to change the column nullable status
	 *
	 * @param tableName Table to be changed
	 * @param columnName Field to be changed
	 * @param isNullable Indication of the nullable property
	 * @return String - Script to alter the column nullable status in the table
	 */
    @Override
    public String getAlterTableAlterColumnNotNullDDL(String tableName, String columnName, boolean isNullable) {
        // The nullability is always written out, either "null" or "not null".
        return "alter table " + tableName + " modify (" + columnName + (isNullable ? " null" : " not null") + ")";
    }

	/**
	 * Creates the Sql statement to add the new column to the table
	 *
	 * @param tableName Table to be changed
	 * @param columnName Field to be changed
	 * @param dataType Columns datatype
	 * @param isRequired Indication that the column is not nullable
	 * @param defValue Default value from the field definition
	 * @return String - Script to add the column to the table
	 */
    @Override
    public String getAlterTableAddColumnDDL(String tableName, String columnName, String dataType, boolean isRequired, String defValue) {
        // defValue must not be null. An empty value means no default clause is added.
        return "alter table " + tableName + " add " + columnName + " " + dataType + (defValue.length() > 0 ? " " + this.getDefaultExpression(defValue) : "") + (isRequired ? " not null" : "");
    }

	/**
	 * Creates the Sql statement to add paged clause to existing Sql statement
	 *
	 * @param sql Query to be paged
	 * @param limit Limit (top) position to be used in the select (used for export and queries paging)
	 * @param offset Offset (first row) position to be used in the select (used for export and queries paging)
	 * @return String - Paged query using the specified Db flavor
	 */
	@Override
	public String getPagedSelect(String sql, Integer limit, Integer offset) {
		// Only when both are null is the query returned unchanged. If just one is null, limit
		// defaults to 100 and offset to 0.
		if (limit == null && offset == null) {
            return sql;
        } else {
            if (limit == null) {
                limit = 100;
            }
            if (offset == null) {
                offset = 0;
            }
            // ROWNUM is assigned in the middle select over the finished inner query, so the
            // query's own ordering is numbered first. The outer select then filters on the alias,
            // which a lower bound on ROWNUM at the same level could not do. ROWNUM starts at 1,
            // so a page holds rows offset + 1 to offset + limit.
            return "select * from (" +
                 "select rownum rn9876, qlm.* from (" +
                     sql +
                 ") qlm " +
                ")" +
                (limit != null && offset != null ? " where rn9876 between " + (offset + 1) + " and " + (offset + limit) : "");
        }
	}
}
