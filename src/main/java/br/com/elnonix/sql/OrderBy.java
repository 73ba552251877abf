package br.com.elnonix.sql;

/**
 * Utility for building ORDER BY expressions
 *
 */
public class OrderBy {

    /**
     *
     * @param obj : atribute instance
     * @return an ORDER BY list
     */
    public static OrderByList asc(Object... obj) {
        // The constructor renders AbstractField values only; other values add nothing.
        return new OrderByList(obj);
    }
    
    public static OrderByList desc(Object ... obj) {
        // This starts from an empty list, so every given attribute is rendered descending.
        return new OrderByList().desc(obj);
    }
}
