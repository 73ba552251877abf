package br.com.elnonix.sql;

/**
 * One FROM or JOIN entry. joinType is the keyword itself ("FROM", "INNER JOIN", ...);
 * ModelQuery adds the leading space.
 */
public class SelectTable {
    private String joinType;
    private String table;
    private String alias;
    private String condition;

    public SelectTable(String joinType, String table, String alias, String condition) {
        this.joinType = joinType;
        this.table = table;
        this.alias = alias;
        this.condition = condition;
    }

    @Override
    public String toString() {
        // Example: "LEFT JOIN ORDERS o ON o.ID = c.ORDER_ID"; null alias or condition is omitted.
        return joinType + " " + table + (alias != null ? " " + alias : "")
                + (condition != null ? " ON " + condition : "");
    }
}
