/*
 * Turns a field's JDBC type code into a PostgreSQL column type string, and compares column
 * descriptions after rewriting the type names PostgreSQL metadata reports. getColumnType reads the
 * type code from getPrimitiveType and, for some types, the size, precision or scale to build the
 * string. isSameColumnType passes rewritten copies of both columns to the base class comparison.
 */
package br.com.elnonix.sql.postgresql;

import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.sql.ColumnDescription;

import java.sql.Types;
import java.util.Map;

/**
 * Dialeto PostgreSQL
 */
public class SqlDialect extends br.com.elnonix.sql.SqlDialect {

    /**
     * The names PostgreSQL's metadata gives to the types getColumnType names otherwise.
     */
    private static final Map<String, String> SAME_TYPES = Map.of("DECIMAL", "NUMERIC", "BPCHAR", "CHAR",
            "BOOL", "BOOLEAN", "INT2", "SMALLINT");

    /**
     * Compares the two columns with their types under one name: DECIMAL is NUMERIC, BPCHAR is
     * CHAR, BOOL is BOOLEAN and INT2 is SMALLINT.
     */
    @Override
    public boolean isSameColumnType(ColumnDescription col1, ColumnDescription col2) {
        // Both arguments are rewritten first, so a NUMERIC column and a DECIMAL column reach the
        // base comparison with the same type name.
        return super.isSameColumnType(sameType(col1), sameType(col2));
    }

    private static ColumnDescription sameType(ColumnDescription col) {
        // Only the type name changes; name, size, digits and nullability are copied as they are.
        // The lookup is an exact, case-sensitive key match, so a name not in the map, such as
        // "INT4" or lower-case "decimal", stays unchanged.
        return new ColumnDescription(col.getName(), SAME_TYPES.getOrDefault(col.getTypeName(), col.getTypeName()),
                col.getColumnSize(), col.getDecimalDigits(), col.isNullable());
    }

    /**
     * The type code is a java.sql.Types constant; the size matters only for the CHAR, VARCHAR,
     * binary, CLOB and ARRAY cases.
     */
    @Override
    public String getColumnType(Field att) {
      int tipo = att.getPrimitiveType();
      int size = att.getSize();

      switch (tipo) {
        case Types.BIT:
            return "BIT";
        case Types.TINYINT:
            return "SMALLINT";
        case Types.SMALLINT:
            return "SMALLINT";
        case Types.INTEGER:
            return "INT4";
        case Types.BIGINT:
            return "INT8";
        // FLOAT and DOUBLE both map to the 8-byte FLOAT8, and REAL maps to FLOAT4.
        case Types.FLOAT:
            return "FLOAT8";
        case Types.REAL:
            return "FLOAT4";
        case Types.DOUBLE:
            return "FLOAT8";
        case Types.NUMERIC: {
            int precision = att.getPrecision();
            int scale = att.getScale();
            // Precision 10 with scale 2 gives "NUMERIC(10,2)", and precision 10 with scale 0 gives
            // "NUMERIC(10)". When precision is 0 or less the scale is ignored and the result is
            // plain "NUMERIC".
            if ( precision > 0 ) {
                if ( scale > 0 )
                    return "NUMERIC("+precision+","+scale+")";
                else
                    return "NUMERIC("+precision+")";
            }

            return "NUMERIC";
        }
        // Same precision and scale rules as NUMERIC, but the result keeps the DECIMAL name.
        case Types.DECIMAL: {
            int precision = att.getPrecision();
            int scale = att.getScale();
            if ( precision > 0 ) {
                if ( scale > 0 )
                    return "DECIMAL("+precision+","+scale+")";
                else
                    return "DECIMAL("+precision+")";
            }

            return "DECIMAL";
        }
        case Types.CHAR:
            if ( size > 0 )
                return "CHAR("+size+")";

            return "CHAR";
        // A size of 50 gives "VARCHAR(50)"; a size of 0 or less gives unbounded TEXT, not a bare
        // VARCHAR.
        case Types.VARCHAR:
            if ( size > 0 )
                return "VARCHAR("+size+")";

            return "TEXT";
        case Types.TIMESTAMP:
            return "TIMESTAMP";
        case Types.DATE:
            return "DATE";
        case Types.TIME:
            return "TIME";
        // BINARY, VARBINARY and BLOB all produce BLOB, with the size in parentheses when it is
        // positive.
        case Types.BINARY:
            if ( size > 0 )
                return "BLOB("+size+")";

            return "BLOB";
        case Types.VARBINARY:
            if ( size > 0 )
                return "BLOB("+size+")";

            return "BLOB";
        case Types.CLOB:
            if ( size > 0 )
                return "CLOB("+size+")";

            return "CLOB";
        case Types.BLOB:
            if ( size > 0 )
                return "BLOB("+size+")";

            return "BLOB";
        // Unlike the other sized types, the size goes in square brackets, so size 3 gives
        // "ARRAY[3]".
        case Types.ARRAY:
            if ( size > 0 )
                return "ARRAY["+size+"]";

            return "ARRAY";
        case Types.BOOLEAN:
            return "BOOLEAN";
        // An unmapped type code returns an empty string instead of throwing.
        default:
            return "";
      }
    }
}
