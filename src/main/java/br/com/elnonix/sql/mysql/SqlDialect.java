/*
 * Produces MySQL SQL text: concat calls, column type names derived from a Field's JDBC type code,
 * size and precision, and create and alter table DDL. getCreateTableDDL walks an Entity's
 * attributes and calls getColumnType for each one, while sequence creation is refused.
 */
package br.com.elnonix.sql.mysql;

import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

import java.sql.Types;
import java.util.ArrayList;

public class SqlDialect extends br.com.elnonix.sql.SqlDialect {
  @Override
  public String concat(String expr1, String... exprn) {
    // The arguments are joined by commas, so a, b, c gives concat(a, b, c), and a alone gives
    // concat(a).
    StringBuilder out = new StringBuilder(expr1);
    for (String expr : exprn) {
      out.append(", " + expr);
    }

    return "concat(" + out + ")";
  }

  @Override
  public String getAlterTableAlterColumnTypeDDL(String tableName, String columnName, String dataType) {
    // modify replaces the full column definition; getAlterTableAlterColumn below also states
    // nullability.
    return "alter table " + tableName + " modify " + columnName + " " + dataType;
  }

  @Override
  public String getAlterTableAlterColumn(String tableName, String columnName, String dataType, boolean isNullable) {
    return "alter table " + tableName + " modify " + columnName + " " + dataType + " " + (isNullable ? "NULL" : "NOT NULL");
  }

  @Override
  public String getColumnType(Field attribute) {
    int sqlType = attribute.getPrimitiveType();
    int size = attribute.getSize();
    // Size is a length or a total digit count, and precision is the number of decimal places; a
    // size of zero or less emits the bare type, e.g. DECIMAL with size 10 and precision 2 gives
    // DECIMAL(10,2), and with precision 0 gives DECIMAL(10).
    switch(sqlType) {

      case java.sql.Types.DECIMAL:
//        Real number, precision
        if (size > 0) {
          if (attribute.getPrecision() > 0) {
            return "DECIMAL(" + size + "," + attribute.getPrecision() + ")";
  				} else {
            return "DECIMAL(" + size + ")";
          }
        } else {
          return "DECIMAL";
  			}
  		case java.sql.Types.BIGINT:
          return "BIGINT(20)";
      case java.sql.Types.NUMERIC:
        if (size > 0) {
          if (attribute.getPrecision() > 0) {
            return "NUMERIC(" + size + "," + attribute.getPrecision() + ")";
          } else {
            return "NUMERIC(" + size + ")";
          }
        } else {
          return "NUMERIC";
        }
      case java.sql.Types.INTEGER:
        return "INT(11)";
  		case Types.SMALLINT:
  			return "SMALLINT";
  	  case Types.BOOLEAN:
  			return "BOOLEAN";
      case Types.DATE:
        return "DATE";
      case Types.TIME:
        return "TIME";
      case Types.TIMESTAMP:
        return "TIMESTAMP";
      case java.sql.Types.CHAR: {
          if (size > 0) {
            return "CHAR(" + size + ")";
          } else {
            return "CHAR";
          }
      }
  		// An unsized VARCHAR becomes TEXT instead of a bare VARCHAR.
  		case Types.VARCHAR:
    		if (size > 0) {
  				return "VARCHAR(" + size + ")";
  			} else {
  				return "TEXT";
        }
  		case Types.CLOB:
  			if (size > 0) {
  				return "CLOB(" + size + ")";
  			} else {
  				return "CLOB";
        }

  		case Types.BLOB:
  			if (size > 0) {
  				return "BLOB(" + size + ")";
  			} else {
  				return "BLOB";
  			}

  		case Types.VARBINARY:
  			if (size > 0) {
  				return "BLOB(" + size + ")";
  			} else {
  				return "BLOB";
  			}
  		case Types.BINARY:

  			if (size > 0) {
  				return "BLOB(" + size + ")";
  			} else {
  				return "BLOB";
  			}

  		case Types.BIT:
  			return "BIT";

  		case Types.ARRAY:
  			if (size > 0) {
  				return "ARRAY[" + size + "]";
  			} else {
  				return "ARRAY";
        }
  		// FLOAT and DOUBLE both map to DOUBLE, and TINYINT below widens to SMALLINT.
  		case Types.DOUBLE:
  		case Types.FLOAT:
  			return "DOUBLE";
  		case Types.TINYINT:
  			return "SMALLINT";
  		case Types.REAL:
  			return "REAL";
    }

  	// Any type code not listed yields an empty string, which leaves the column type blank in
  	// generated DDL.
  	return "";
  }

  @Override
  public String getCreateTableDDL(Entity entity) {
    StringBuilder out = new StringBuilder("create table ");
    out.append(getTableName(entity));

    ArrayList<Field> attr = entity.getAllAttributes();

    boolean first = true;

    for (Field attribute : attr) {
      String def = attribute.getDefaultValue();

      // A default that starts with [ gets no default clause; any other default is quoted as text,
      // so 0 becomes default '0'.
      if (def != null && !def.startsWith("[")) {
        def = " default '" + def + "'";
      } else {
        def = "";
      }
      // The first column opens the parenthesis and each later one is prefixed by a comma; e.g. a
      // required INTEGER column age with default 0 appends (age INT(11) default '0' not null.
      out.append((first ? "(" : ",") + getColumnName(attribute) + " " + getColumnType(attribute) + def + (attribute.isRequired() ? " not null" : ""));
      first = false;
    }

    return out + ")";
  }

  @Override
  public String getDropPrimaryKeyDDL(String tableName, String pkName, boolean cascade) {
    // MySQL drops the primary key without naming it, so pkName and cascade go unused.
    return "alter table " + tableName + " drop primary key";
  }

  @Override
  public String getCreateSequenceDDL(String sequenceName, int initialValue) {
    // Always throws, because no sequence DDL is produced for MySQL.
    throw new RuntimeException("MySQL não tem suporte para sequences!");
  }
}
