/*
 * Text field that adds no behaviour of its own to DomText and only supplies the usual
 * constructors. The context, column and label form also starts the new field as null.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

public class DomRegexp extends DomText implements Field {
	
	@Override
	public void init() {
		super.init();
	}
	
	public DomRegexp() {
		super();
	}

	public DomRegexp(String value) {
		this();
		setValue(value);
	}
	
	public DomRegexp(BaseRuntime ctx) {
		super(ctx);
		init();
	}
	
	public DomRegexp(String column, String label) {
		this();
		setLabel(label);
		setName(column);
	}
	
	public DomRegexp(Entity entity, String column, String label) {
		this();
		setEntity(entity);
		setLabel(label);
		setName(column);
	}

	public DomRegexp(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);
		setName(column);
		setNull(true);
	}
}
