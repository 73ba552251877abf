/*
 * Describes one table in a SQL from or join clause, with its join kind, alias and optional on
 * condition, and renders it as a text fragment through toString.
 */
package br.com.elnonix.sql;

public class TableUsage {
    private String table;


    /**
     * Codes 0 to 3 select from, join, left join and right join; any other value renders as
     * INVALID_TYPE.
     */
    private int type;
    private Class tableClass;
    private String alias;
    private String onExpression;


    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    /**
     * A String names the table directly; any other object supplies its class's simple name.
     */
    public void setTable(Object bean) {
        if (bean instanceof String) {
            setTable(bean.toString());
        } else {
            this.table = bean.getClass().getSimpleName();
        }
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getOnExpression() {
        return onExpression;
    }

    public void setOnExpression(String onExpression) {
        this.onExpression = onExpression;
    }


    public Class getTableClass() {
        return tableClass;
    }

    public void setTableClass(Class tableClass) {
        this.tableClass = tableClass;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String toTypeString() {
       return  type == 0 ? " from "
                : type == 1 ? " join "
                : type == 2 ? " left join "
                : type == 3 ? " right join "
                : " INVALID_TYPE ";
    }

    @Override
    public String toString() {
        // The on part appears only when onExpression is set; e.g. type 2, table orders, alias o
        // and on o.id = c.id give " left join  orders o on o.id = c.id".
        return toTypeString() + " " + table + " " + alias + (onExpression != null ? " on " + onExpression : "");
    }

}
