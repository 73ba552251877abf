/*
 * Describes a table column: its name, java.sql.Types code, nullability, size, decimals, default,
 * remark and owning table. equals compares the name, type code, size and decimals, plus
 * nullability. The default, remark, dataType and table are ignored. hashCode uses only the type
 * code and name, so equal columns hash alike. isRequired and setRequired are the inverse view of
 * nullable.
 */
package br.com.elnonix.dbc;

import java.sql.Types;

public class Column {
    private Table table;
    private String name;
    private String dataType;
    private int javaSqlType;
    private boolean nullable;
    private Integer size;
    private Integer decimals;
    private String defaultValue;
    private String remark;

    public Column() {
    }

    /**
     * Fills fields through the setters; table and dataType remain unset.
     */
    public Column(String name, int javaSqlType, boolean nullable, Integer size, Integer decimals, String defaultValue, String remark) {
        setName(name);
        setJavaSqlType(javaSqlType);
        setNullable(nullable);
        setSize(size);
        setDecimals(decimals);
        setDefaultValue(defaultValue);
        setRemark(remark);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Column) {
            // Object equality always includes nullability.
            return equals((Column) obj, true);
        }
        return false;
    }

    /**
     * With testNullable false, nullability is ignored. The name must be non-null because it is
     * dereferenced, and it is compared case-sensitively.
     */
    public boolean equals(Column column, boolean testNullable) {
        return (getName().equals(column.getName())
                && getJavaSqlType() == column.getJavaSqlType()
                && (!testNullable || isNullable() == column.isNullable())
                && isEqual(getSize(), column.getSize())
                && isEqual(getDecimals(), column.getDecimals())
                );
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Both hashed fields are also compared by equals, so any two columns that equals accepts
        // share a hash.
        hash = 37 * hash + this.getJavaSqlType();
        hash = 37 * hash + (this.getName() != null ? this.getName().hashCode() : 0);
        return hash;
    }

    public Table getTable() {
        return table;
    }

    public boolean isChar() {
        // Only these three type codes count as char. Other text codes are treated as non-char, for
        // example by getDefaultValueExpression, which then leaves the default unquoted.
        return getJavaSqlType() == Types.CHAR
            || getJavaSqlType() == Types.LONGNVARCHAR
            || getJavaSqlType() == Types.VARCHAR;
    }

    public boolean isNumeric() {
        // True for the eight listed numeric type codes and false for every other code.
        return (getJavaSqlType() == Types.BIGINT
            || getJavaSqlType() == Types.DECIMAL
            || getJavaSqlType() == Types.DOUBLE
            || getJavaSqlType() == Types.FLOAT
            || getJavaSqlType() == Types.INTEGER
            || getJavaSqlType() == Types.NUMERIC
            || getJavaSqlType() == Types.REAL
            || getJavaSqlType() == Types.SMALLINT
            );
    }
    
    

    public void setTable(Table table) {
        this.table = table;
    }

    public String getName() {
        return name;
    }

    public void setName(String columnName) {
        this.name = columnName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public int getJavaSqlType() {
        return javaSqlType;
    }

    public void setJavaSqlType(int javaSqlType) {
        this.javaSqlType = javaSqlType;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    /**
     * Null-safe comparison: two nulls are equal, and a single null is not equal to a value.
     */
    private boolean isEqual(Object first, Object second) {
        return (first == null && second == null)
                || (first != null && second != null && first.equals(second));
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * A required column is one that is not nullable; setRequired(true) stores nullable as false.
     */
    public boolean isRequired() {
        return !isNullable();
    }

    public void setRequired(boolean required) {
        setNullable(!required);
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getDecimals() {
        return decimals;
    }

    public void setDecimals(Integer decimals) {
        this.decimals = decimals;
    }
    
}
