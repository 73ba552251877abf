/*
 * Holds the definition of one database column: its name, JDBC type code from java.sql.Types,
 * nullability, size, decimals, default text, remark and owning table. Dialect code reads these
 * fields to emit DDL; for example, getColumnType turns the type code, size and decimals into a
 * type string. Equality looks only at name, type code, nullability, size and decimals, so columns
 * that differ only in owning table, data type string, default or remark compare equal. The
 * two-argument equals can also skip nullability when only the column's shape matters.
 */
package br.com.elnonix.dbdef;

import java.sql.Types;

public class Column {

    private Table   table;
    private String  name;
    private String  dataType;
    /**
     * A java.sql.Types constant; isChar, isNumeric and the dialect type mapping all switch on this
     * value.
     */
    private int     javaSqlType;
    private boolean nullable;
    /**
     * Size and decimals stay null when unknown; the dialects then emit the bare type, such as
     * "numeric" instead of "numeric(10,2)".
     */
    private Integer size;
    private Integer decimals;
    private String  defaultValue;
    private String  remark;

    public Column() {
    }

    /**
     * Leaves table and dataType null, so setTable must be called before dialect helpers that read
     * column.getTable(), such as drop or add column.
     */
    public Column(String name, int javaSqlType, boolean nullable, Integer size, Integer decimals,
            String defaultValue, String remark) {
        this.setName(name);
        this.setJavaSqlType(javaSqlType);
        this.setNullable(nullable);
        this.setSize(size);
        this.setDecimals(decimals);
        this.setDefaultValue(defaultValue);
        this.setRemark(remark);
    }

    /** Compare to other Column object. */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Column) {
            return equals((Column) obj, true);
        } else {
            return false;
        }
    }
    
    /**
     * Passing testNullable false compares only name, type, size and decimals, so a nullable and a
     * not-null column with the same shape count as equal.
     */
    public boolean equals(Column column, boolean testNullable) {
        return this.getName().equals(column.getName()) &&
                this.getJavaSqlType() == column.getJavaSqlType() &&
                (!testNullable || this.isNullable() == column.isNullable()) &&
                isEqual(this.getSize(), column.getSize()) &&
                isEqual(this.getDecimals(), column.getDecimals());
    }

    @Override
    public int hashCode() {
        // Hashes only the type code and name, which every equals call compares, so columns that
        // are equal always hash alike whatever their nullability, size or decimals.
        int hash = 7;
        hash = 37 * hash + this.getJavaSqlType();
        hash = 37 * hash + (this.getName() != null ? this.getName().hashCode() : 0);
        return hash;
    }
    
    public Table getTable() {
        return this.table;
    }
    
    public boolean isChar() {
        return getJavaSqlType() == Types.CHAR || getJavaSqlType() == Types.LONGNVARCHAR || getJavaSqlType() == Types.VARCHAR;
    }
    
    public boolean isNumeric() {
        return getJavaSqlType() == Types.BIGINT || getJavaSqlType() == Types.DECIMAL || getJavaSqlType() == Types.DOUBLE || getJavaSqlType() == Types.FLOAT || getJavaSqlType() == Types.INTEGER || getJavaSqlType() == Types.NUMERIC || getJavaSqlType() == Types.REAL || getJavaSqlType() == Types.SMALLINT;
    }
    
    public void setTable(Table table) {
        this.table = table;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setName(String columnName) {
        this.name = columnName;
    }
    
    public String getDataType() {
        return this.dataType;
    }
    
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
    
    public boolean isNullable() {
        return this.nullable;
    }
    
    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }
    
    public int getJavaSqlType() {
        return this.javaSqlType;
    }
    
    public void setJavaSqlType(int javaSqlType) {
        this.javaSqlType = javaSqlType;
    }
    
    public Integer getSize() {
        return this.size;
    }
    
    public void setSize(Integer size) {
        this.size = size;
    }
    
    /**
     * Null-safe comparison: two nulls are equal, and a null never equals a non-null value.
     */
    private boolean isEqual(Object obj1, Object obj2) {
        return ((obj1 == null && obj2 == null) || (obj1 != null && obj2 != null && obj1.equals(obj2)));
    }
    
    public String getDefaultValue() {
        return this.defaultValue;
    }
    
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
    
    /**
     * Required has no field of its own; it is the inverse of nullable, and setRequired writes
     * through to it.
     */
    public boolean isRequired() {
        return !this.isNullable();
    }
    
    public void setRequired(boolean required) {
        this.setNullable(!required);
    }
    
    public String getRemark() {
        return this.remark;
    }
    
    public void setRemark(String remark) {
        this.remark = remark;
    }
    
    public Integer getDecimals() {
        return this.decimals;
    }
    
    public void setDecimals(Integer decimals) {
        this.decimals = decimals;
    }
}
