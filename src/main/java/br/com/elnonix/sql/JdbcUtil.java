/*
 * Static JDBC helpers for fetching a connection from the runtime context, binding parameters that
 * may be null, closing statements and result sets quietly, and mapping query rows to objects.
 * getFirst and getList both go through queryList. queryList binds positional parameters, runs the
 * query and maps each row with getResultObject, which picks a String, Entity or setter-based
 * mapping from the target class. The statement and result set are closed in a finally block
 * whatever the outcome.
 */
package br.com.elnonix.sql;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.t2.exception.UnexpectedException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class JdbcUtil {

	/**
	 * Wraps the checked AdsException in the unchecked UnexpectedException, so callers such as
	 * queryList need no checked handling.
	 */
	public static Connection getConnection() {

		try {
			return BaseRuntime.getContext().getConnection();
		} catch (AdsException ex) {
			throw new UnexpectedException(ex);
		}
	}

	BaseRuntime ctx;

	public JdbcUtil(BaseRuntime ctx) {
		this.ctx = ctx;
	}

	/**
	 * Closes the statement first, then the result set. Each helper swallows its own failure, so
	 * the second close is still attempted when the first one fails.
	 */
	public static void close(final PreparedStatement ps,
			final ResultSet rs) {
		close(ps);
		close(rs);
	}

	public static void close(final ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (final Exception ex) {
				// do nothing
			}
		}
	}

	public static void close(final PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (final Exception ex) {
				// do nothing
			}
		}
	}

	/**
	 * Each set overload binds null through setNull with the matching java.sql.Types code, so
	 * callers need no null branch; otherwise the typed setter is used.
	 */
	public static void set(final PreparedStatement ps, final int index,
			final java.sql.Array value) throws SQLException {
		if (value == null) {
			ps.setNull(index, java.sql.Types.ARRAY);
		} else {
			ps.setArray(index, value);
		}
	}

	public static void set(final PreparedStatement ps, final int index,
			final java.math.BigDecimal value) throws SQLException {
		if (value == null) {
			ps.setNull(index, java.sql.Types.DECIMAL);
		} else {
			ps.setBigDecimal(index, value);
		}
	}

	public static void set(final PreparedStatement ps, final int index,
			final java.sql.Blob value) throws SQLException {
		if (value == null) {
			ps.setNull(index, java.sql.Types.BLOB);
		} else {
			ps.setBlob(index, value);
		}
	}

	public static void set(final PreparedStatement ps, final int index,
			final java.lang.Boolean value) throws SQLException {
		if (value == null) {
			ps.setNull(index, java.sql.Types.BOOLEAN);
		} else {
			ps.setBoolean(index, value.booleanValue());
		}
	}

	public static void set(final PreparedStatement ps, final int index,
			final java.lang.Byte value) throws SQLException {
		if (value == null) {
			ps.setNull(index, java.sql.Types.TINYINT);
		} else {
			ps.setByte(index, value.byteValue());
		}
	}

	/**
	 * Unlike the other overloads, an empty array is also written as NULL, so a zero-length value
	 * is never stored as such.
	 */
	public static void set(final PreparedStatement ps, final int index,
			final byte[] value) throws SQLException {
		if ((value == null) || (value.length == 0)) {
			ps.setNull(index, java.sql.Types.LONGVARBINARY);
		} else {
			ps.setBytes(index, value);
		}
	}

	public static void set(final PreparedStatement ps, final int index,
			final java.sql.Date value) throws SQLException {
		if (value == null) {
			ps.setNull(index, java.sql.Types.DATE);
		} else {
			ps.setDate(index, value);
		}
	}

	public static void set(final PreparedStatement ps, final int index,
			final java.lang.Double value) throws SQLException {
		if (value == null) {
			ps.setNull(index, java.sql.Types.DOUBLE);
		} else {
			ps.setDouble(index, value.doubleValue());
		}
	}

	public static void set(final PreparedStatement ps, final int index,
			final java.lang.Float value) throws SQLException {
		if (value == null) {
			ps.setNull(index, java.sql.Types.FLOAT);
		} else {
			ps.setFloat(index, value.floatValue());
		}
	}

	public static void set(final PreparedStatement ps, final int index,
			final java.lang.Integer value) throws SQLException {
		if (value == null) {
			ps.setNull(index, java.sql.Types.INTEGER);
		} else {
			ps.setInt(index, value.intValue());
		}
	}

	public static void set(final PreparedStatement ps, final int index,
			final java.lang.String value) throws SQLException {
		if (value == null) {
			ps.setNull(index, java.sql.Types.VARCHAR);
		} else {
			ps.setString(index, value);
		}
	}

	public static void set(final PreparedStatement ps, final int index,
			final java.sql.Time value) throws SQLException {
		if (value == null) {
			ps.setNull(index, java.sql.Types.TIME);
		} else {
			ps.setTime(index, value);
		}
	}

	public static void set(final PreparedStatement ps, final int index,
			final java.sql.Timestamp value) throws SQLException {
		if (value == null) {
			ps.setNull(index, java.sql.Types.TIMESTAMP);
		} else {
			ps.setTimestamp(index, value);
		}
	}

	public static void set(final PreparedStatement ps, final int index,
			final java.lang.Long value) throws SQLException {
		if (value == null) {
			ps.setNull(index, java.sql.Types.BIGINT);
		} else {
			ps.setLong(index, value.longValue());
		}
	}
	
	/**
	 * Runs the whole query through queryList and returns the first non-null mapped row, or null
	 * when there is none; every row is still read and mapped.
	 */
	public static<E> E getFirst(Class<E> objClass, String sql, Object ... parms ) {
		List<E> obj = queryList(objClass, sql, parms);
		if (obj != null && obj.size() != 0) {
			return obj.get(0);
		}
		return null;
	}
	public static<E> List<E> getList(Class<E> recordClass, String sql, Object ... parms ) {
		return queryList(recordClass, sql, parms);
	}
	/**
	 * Any failure, including a mapping error, is rethrown as RuntimeException, and the finally
	 * block still closes the statement and result set.
	 */
	private static<E> List<E> queryList(Class<E> recordClass, String sql, Object [] parms) {

		ArrayList<E> out = new ArrayList<E>();
		Connection cn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			cn = getConnection();
			ps = cn.prepareStatement(sql);
			if (parms != null) {
				int i = 1;
				for (Object parm : parms) {
					// JDBC parameters are 1-based, so the first element of parms binds to index 1,
					// the second to 2, and so on; a null array binds nothing.
					ps.setObject(i++, parm);
				}
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				E record = (E)getResultObject(recordClass, rs);
				// Rows that map to null are dropped. For example, in a String query a row whose
				// first column is SQL NULL adds nothing to the list.
				if (record != null) {
					out.add(record);
				}
			}
			
		}
		catch(Exception ex){
			throw new RuntimeException(ex);
		}
		finally {
			close(ps, rs);
		}
		return out;
		
	}
	
	/**
	 * Maps the current row of rs into a new objClass instance; rs must already be positioned on a
	 * row by next().
	 */
	public static Object getResultObject(Class objClass, ResultSet rs) {
		// Reads only the first column, and a read failure yields null instead of an exception.
		if (objClass == String.class) {
			try {
				return rs.getString(1);
			}
			catch(Exception ignore){
				return null;
			}
		}
		// Entity subclasses need a no-argument constructor. The entity fills itself through
		// readFrom, and any failure is rethrown.
		if (Entity.class.isAssignableFrom(objClass)) {
			Entity out = null;
			try {
				out = (Entity)objClass.newInstance();
				out.readFrom(rs, null);
			}
			catch(Exception ex) {
				throw new RuntimeException(ex);
			}
			return out;
		}		
		Object out = null;
		List<Method> setters = getSetters(objClass);
				
		try {
			out = objClass.newInstance();
			Object parms [] = new Object[1];
			for (Method m : setters) {
				try {
					// The column label is the setter name without its set prefix, so setName reads
					// column Name. A missing column or a failed invoke is ignored and leaves that
					// property at its default.
					parms[0] = rs.getObject(m.getName().substring(3));
					m.invoke(out, parms);
				}
				catch (Exception ignore) {
					// ignore
				}
			}
		} catch (InstantiationException ex) {
				throw new RuntimeException(ex);
		} catch (IllegalAccessException ex) {
				throw new RuntimeException(ex);
		}
		return out;
	}
	/**
	 * Collects public one-argument methods whose names start with set, including inherited ones
	 * from getMethods; their order follows getMethods, which guarantees none.
	 */
	public static List<Method> getSetters(Class objClass) {
		ArrayList<Method> setters = new ArrayList<Method>();
		for (Method m : objClass.getMethods()) {
			if (m.getName().startsWith("set")
					&& Modifier.isPublic(m.getModifiers())
					&& m.getParameterTypes().length == 1) {
				setters.add(m);
			}
		}
		return setters;
	}
	/**
	 * Accepts any mix of connections, statements and result sets. Nulls are skipped and
	 * SQLException from each close is swallowed, so later objects are still closed.
	 */
	public static void close(Object ... objs) {
		for (Object obj : objs) {
			try {
				if (obj == null) {
					// Do nothing
				}
				else if (obj instanceof Connection) {
					((Connection)obj).close();
				}
				else if (obj instanceof PreparedStatement) {
					((PreparedStatement)obj).close();
				}
				else if (obj instanceof Statement) {
					((Statement)obj).close();
				}
				else if (obj instanceof ResultSet) {
					((ResultSet)obj).close();
				}
				else {
					// Any other type throws here. Only SQLException is caught, so this exception
					// leaves the loop and the objects after it stay open.
					throw new RuntimeException("Invalid parameter " + obj.getClass().getName() + " - Acceptable calsses are: " 
					        +  "Connection, PreparedStatement or Resultset"
					);				
				}
			}
			catch (SQLException ignore) {
				// ignore exceptions
			}
		}
	}

}
