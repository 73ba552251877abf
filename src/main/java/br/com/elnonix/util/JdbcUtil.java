/*
 * Static JDBC helpers that run SQL and turn rows into objects. getConnection uses the connection
 * of the current BaseRuntime context when one exists, and otherwise takes a new one from the
 * "default" DataSource of ConnectionManager. Each helper then calls owned(), so it closes only a
 * DataSource connection and leaves the context's connection open. Query helpers bind parameters by
 * position starting at 1, run the statement and map each row through getResultObject, which caches
 * each class's setters in classMap. SQLExceptions are rethrown unchecked, as UnexpectedException
 * or RuntimeException, so callers need no throws clause.
 */
package br.com.elnonix.util;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.t2.ConnectionManager;
import br.com.elnonix.t2.exception.UnexpectedException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.sql.DataSource;

/**
 **  Métodos utilitários básicos de acesso JDBC
 **
 */
public class JdbcUtil {

    /**
     * Setter lists per class, filled on first use by getResultObject. Every access happens inside
     * synchronized (classMap), because HashMap itself is not synchronized.
     */
    private static HashMap<Class,List<Method>> classMap = new HashMap<Class,List<Method>>();
    /**
     * Overwritten by getConnection with each connection it takes from the DataSource.
     */
    private static Connection conn;


    /**
     ** Método utilitário para fechar da forma correta os comandos e resultados JDBC
     **/
    public static void close(Object... objs) {
        // Each argument is handled on its own. Nulls are skipped, and an SQLException from one
        // close is ignored so the remaining objects still get closed. An object of any other type
        // throws a RuntimeException, which ends the loop. Callers pass (ps, rs, owned(c)), so the
        // statement is closed before its result set; under JDBC, closing a statement also closes
        // its result set, and closing it again does nothing.
        for (Object obj : objs) {
            try {
                if (obj != null) {
                    if (obj instanceof Connection)
                        ((Connection) obj).close();
                    else
                    if (obj instanceof PreparedStatement)
                        ((PreparedStatement) obj).close();
                    else
                    if (obj instanceof Statement)
                        ((Statement) obj).close();
                    else
                    if (obj instanceof ResultSet)
                        ((ResultSet) obj).close();
                    else
                        throw new RuntimeException("Invalid parameter "+obj.getClass().getName()+
                            " - Acceptable classes are: Connection, PreparedStatement or Resultset");
                }
            } catch (SQLException ignore) {
            }
        }
    }

    /**
     * When a single argument has the static type ResultSet, PreparedStatement or Connection, Java
     * picks these overloads over the varargs one. Unlike the varargs version, they swallow any
     * Exception, not only SQLException.
     */
    public static void close(ResultSet rs){
        if (rs != null){
            try{ rs.close(); }catch(Exception ex){}
        }
    }

    public static void close(PreparedStatement ps) {
        if (ps != null) {
            try{ ps.close(); }catch(Exception ex){}
        }
    }

    public static void close(Connection conn) {
        if (conn != null) {
            try{
                conn.close();
            }catch(Exception ignore){}
        }
    }


    /**
     * Returns the connection for closing only when no BaseRuntime context is active, which is
     * exactly when getConnection took it from the DataSource. With a context it returns null, and
     * close then does nothing. The context is read again here, so it must be the same one that was
     * active when the connection was obtained.
     */
    private static Connection owned(Connection c) {
        return BaseRuntime.getContext() == null ? c : null;
    }

    /**
     * Runs on the connection chosen by getConnection and releases it in finally, so a DataSource
     * connection is closed even when the update fails.
     */
    public static void executeUpdate(String sql, Object... parms) {
        Connection c = getConnection();
        try {
            executeUpdate(c, sql, parms);
        } finally {
            close(owned(c));
        }
    }
    /**
     * Uses the caller's connection and does not close it; only the statement is closed. Any
     * java.util.Date, including the java.sql subclasses, is bound as a Timestamp of the same
     * millisecond instant, and other values go through setObject. The update count is discarded,
     * and an SQLException becomes an UnexpectedException carrying the same message.
     */
    public static void executeUpdate(Connection conn, String sql, Object... parms) {
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(sql);
            if (parms != null && parms.length>0) {
                int i = 1;
                for (Object parm : parms)
                    if (parm instanceof Date)
                        ps.setTimestamp(i++, new Timestamp(((Date)parm).getTime()));
                    else
                        ps.setObject(i++, parm);
            }
            ps.executeUpdate();
        } catch (SQLException ex) {
            throw new UnexpectedException(ex.getMessage(),ex);
        } finally {
            close(ps);
        }
    }


    /**
     * Maps every row through queryList and returns the first one, or null when the query returns
     * no rows. The remaining rows are still read and mapped.
     */
    public static <E extends Object> E getFirst(Class<E> objClass, String sql, Object... parms) {
        List<E> obj = queryList(objClass, sql, parms);
        if (obj == null)
            return null;
        else
        if (obj.size()>0)
            return obj.get(0);
        else
            return null;
    }

    /**
     * Collects column 1 of each row as a String, with SQL NULLs kept as null entries; no rows
     * gives an empty array. Parameters go straight to setObject, without the Date to Timestamp
     * conversion that executeUpdate does.
     */
    public static String[] getStringArray(String sql, Object... parms) {
        ArrayList<String> out = new ArrayList<String>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        Connection c = null;
        try {
            c = getConnection();
            ps = c.prepareStatement(sql);
            if (parms != null) {
                int i = 1;
                for (Object parm : parms)
                    ps.setObject(i++, parm);
            }
            rs = ps.executeQuery();
            while (rs.next())
                out.add(rs.getString(1));
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            close(ps, rs, owned(c));
        }
        return out.toArray(new String[0]);
    }

    public static <E extends Object> List<E> getList(Class<E> recordClass, String sql, Object... parms) {
        return queryList(recordClass,sql,parms);
    }
    /**
     * Shared by getList and getFirst. Rows that getResultObject maps to null are left out, so the
     * list can be shorter than the result set. Any failure is rethrown with the SQL text in its
     * message.
     */
    private static <E extends Object> List<E> queryList(Class<E> recordClass, String sql, Object[] parms) {
        ArrayList<E> out = new ArrayList<E>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        Connection c = null;
        try {
            c = getConnection();
            ps = c.prepareStatement(sql);
            if (parms != null) {
                int i = 1;
                for (Object parm : parms)
                    ps.setObject(i++, parm);
            }
            rs = ps.executeQuery();
            while (rs.next()) {
                E record = (E) getResultObject(recordClass, rs);
                if (record != null)
                    out.add(record);
            }
        } catch (Exception ex) {
            throw new UnexpectedException("Unexpected error "+ex.getMessage()+
                "when executing query \""+sql+"\"",ex);
        } finally {
            close(ps, rs, owned(c));
        }
        return out;
    }

    /**
     * Reads column 1 of the first row only. defaultValue is returned only when the query yields no
     * row at all. A SQL NULL comes back as 0, because ResultSet.getLong maps NULL to 0. For
     * example, select max(x) over an empty table returns one NULL row and gives 0, not
     * defaultValue.
     */
    public static Long computeSqlLong(String sql, Long defaultValue, Object... parms) {
        Long out = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Connection c = null;
        try {
            c = getConnection();
            ps = c.prepareStatement(sql);
            int i = 1;
            for (Object parm : parms)
                ps.setObject(i++, parm);
            rs = ps.executeQuery();
            if (rs.next())
                out = rs.getLong(1);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            close(ps, rs, owned(c));
        }
        return out == null ? defaultValue : out;
    }


    /**
     * Same row mapping as queryList, but for SQL without parameters; it returns List<Object> and
     * wraps failures in a plain RuntimeException.
     */
    public static List<Object> getObjectList(Class objClass, String sql) {
        ArrayList<Object> out = new ArrayList<Object>();
        Object x;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Connection c = null;
        try {
            c = getConnection();
            ps = c.prepareStatement(sql);
            rs = ps.executeQuery();
            while (rs.next()) {
                x = getResultObject(objClass, rs);
                if (x != null)
                    out.add(x);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            close(ps, rs, owned(c));
        }
        return out;
    }

    /**
     * With a context, the connection belongs to that context, and an AdsException is wrapped as
     * UnexpectedException. Without a context, each call takes a separate connection from the
     * DataSource, and the caller must close it; owned() makes that decision.
     */
    public static Connection getConnection(){
        BaseRuntime ctx = BaseRuntime.getContext();
        if (ctx != null){
            try{
                return ctx.getConnection();
            }catch(AdsException ex){
                throw new UnexpectedException("Impossible to get database connection!",ex);
            }
        }else{
            DataSource dataSource = ConnectionManager.getDataSource("default");
            Connection c;
            try{
                c = conn = dataSource.getConnection();
            }catch(SQLException ex){
                throw new UnexpectedException("Impossible to get database connection!",ex);
            }
            return c;
        }
    }

    /**
     * Keeps public methods whose names start with "set" and that take exactly one parameter,
     * including inherited ones, since getMethods lists them. For example, setNome(String) later
     * reads the column "Nome", plus any prefix.
     */
    public static List<Method> getSetters(Class objClass) {
        ArrayList<Method> setters = new ArrayList<Method>();
        for (Method m : objClass.getMethods())
            if (m.getName().startsWith("set")
                && Modifier.isPublic(m.getModifiers())
                && m.getParameterTypes().length == 1)
                setters.add(m);
        return setters;
    }


    /**
     * With an empty prefix, column labels are the setter names without "set".
     */
    public static Object getResultObject(Class objClass, ResultSet rs) {
        return getResultObject(objClass, rs, "");
    }

    /**
     * String and Boolean targets read column 1 only. For Boolean, the upper-cased value counts as
     * true when it is Y, T, YES, TRUE, 1, S, SIM or V. So "sim" gives true, "N" gives false, SQL
     * NULL gives false, and a failed read gives null. Any other class is built as a bean, calling
     * one setter per cached method.
     */
    public static Object getResultObject(Class objClass, ResultSet rs, String prefix) {
        if (objClass == String.class) {
            try {
                return rs.getString(1);
            } catch (SQLException ignore) {
                return null;
            }
        } else if (objClass == Boolean.class) {
            try {
                String bool = rs.getString(1);
                if (bool == null) return false;
                bool = bool.toUpperCase();
                return bool.equals("Y") || bool.equals("T") || bool.equals("YES") || bool.equals("TRUE") || bool.equals("1")
                        || bool.equals("S")|| bool.equals("SIM") || bool.equals("V");
            } catch (SQLException ignore) {
                return null;
            }
        }
        List<Method> setters;
        synchronized (classMap) {
            setters = classMap.get(objClass);
            if (setters == null) {
                setters = getSetters(objClass);
                classMap.put(objClass, setters);
            }
        }
        Object out = null;
        try {
            // Needs an accessible no-argument constructor; otherwise the failure is rethrown as a
            // RuntimeException.
            out = objClass.newInstance();
            // One array is reused for every setter, because invoke only reads it during the call.
            Object[] parms = new Object[1];
            for (Method m : setters) {
                try {
                    // The column label is the prefix plus the setter name after "set": prefix "c_"
                    // with setNome reads c_Nome. A missing column, a failed conversion or a failed
                    // invoke is ignored, and that property keeps its constructor value, so a bean
                    // may have setters with no matching column.
                    parms[0] = rs.getObject(prefix + m.getName().substring(3));
                    // For boolean properties, a String is true only when it is exactly "Y" or "S",
                    // which is case-sensitive, unlike the column 1 check above. Any other value
                    // must be a Long and is true only when it equals 1; if the cast fails, the
                    // property stays unset. String properties receive toString of the value, so a
                    // SQL NULL leaves them unset.
                    if (m.getParameterTypes()[0] == boolean.class || m.getParameterTypes()[0] == Boolean.class) {
                        if (parms[0] instanceof String)
                            parms[0] = "Y".equals(parms[0])||"S".equals(parms[0]);
                        else
                            parms[0] = ((Long) parms[0]) == 1;
                    } else if (m.getParameterTypes()[0] == String.class)
                        parms[0] = parms[0].toString();
                    m.invoke(out, parms);
                } catch (Exception ignore) {
                }
            }
            return out;
        } catch (InstantiationException ex) {
            throw new RuntimeException(ex);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

}
