package br.com.elnonix.sql;

/**
 * Column as declared by an entity or as read from JDBC metadata, compared by
 * SqlDialect.isSameColumnType. The type name is kept without its size: "VARCHAR(40)" is "VARCHAR",
 * the size being columnSize.
 */
public class ColumnDescription {
    private String name;
    private String typeName;
    private int columnSize;
    private int decimalDigits;
    private boolean nullable;

    public ColumnDescription(String name, String typeName, int columnSize, int decimalDigits,
            boolean nullable) {
        this.name = name;
        this.typeName = typeName.replaceFirst("\\(.*", "");
        this.columnSize = columnSize;
        this.decimalDigits = decimalDigits;
        this.nullable = nullable;
    }

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public boolean isNullable() {
        return nullable;
    }
}
