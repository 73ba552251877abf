/*
 * Upper-case text field for phone numbers that only changes layout defaults in init, a width of 20
 * and a height of 1, and otherwise behaves as DomUpper. Each constructor takes the same arguments
 * as in the other field types, and the one with context, column and label also starts the field as
 * null.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

public class DomPhone extends DomUpper implements Field  {
	@Override
	public void init() {
		super.init();
		setWidth(20);
		setHeight(1);
	}
	public DomPhone() {
	}
	
	public DomPhone(String value) {
		this();
		setValue(value);
	}
	
	public DomPhone(BaseRuntime ctx) {
		super(ctx);
		init();
	}
	
	public DomPhone(String column, String label) {
		this();
		setLabel(label);
		setName(column);
	}
	
	public DomPhone(Entity entity, String column, String label) {
		this();
		setEntity(entity);
		setLabel(label);
		setName(column);
	}

	public DomPhone(BaseRuntime ctx,String column, String label) {
		this(ctx);
		setLabel(label);
		setName(column);
		setNull(true);
	}

}
