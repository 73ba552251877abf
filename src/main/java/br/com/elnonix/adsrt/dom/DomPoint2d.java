/*
 * Point field with the usual constructors and a fixed primitive type code. Each method here that
 * sets, reads, writes, formats or returns the value, or builds a SQL condition, throws
 * UnsupportedOperationException. Any code path that touches the value, such as loading it from a
 * ResultSet, binding it to a statement or rendering it as text, therefore stops with that
 * exception at runtime.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DomPoint2d extends AbstractField implements Field {

	@Override
	public void init() {
		super.init();
	}
	
	public DomPoint2d() {
	}
	
	public DomPoint2d(Object value) {
		this();
		// This calls the inherited setValue(Object), which this class does not override.
		setValue(value);
	}
	
	public DomPoint2d(BaseRuntime ctx) {
		super(ctx);
		init();
	}
	
	public DomPoint2d(String column, String label) {
		this();
		setLabel(label);
		setName(column);
	}
	
	public DomPoint2d(Entity entity, String column, String label) {
		this();
		setEntity(entity);
		setLabel(label);
		setName(column);
	}

	public DomPoint2d(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);
		setName(column);
		setNull(true);
	}

	@Override
	public int getPrimitiveType() {
		return 2000;
	}

	@Override
	public void setValue(String valor) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String toText() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String toStringValue() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getSqlWhere() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void readValue(ResultSet rs, int col) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void writeValue(PreparedStatement ps, int col) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Object getValue() {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
