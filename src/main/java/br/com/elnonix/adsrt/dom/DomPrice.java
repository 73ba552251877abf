/*
 * Money field that takes all of its behaviour from DomValue and only adds the standard
 * constructors. A double passed in is stored through setValue, and the context, column and label
 * form also starts the field as null.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

public class DomPrice extends DomValue implements Field {
	@Override
	public void init() {
		super.init();
	}
	public DomPrice() {
	}
	
	public DomPrice(double value) {
		this();
		setValue(value);
	}
	public DomPrice(BaseRuntime ctx) {
		super(ctx);
		init();
	}
	public DomPrice(String column, String label) {
		this();
		setLabel(label);
		setName(column);
	}
	
	public DomPrice(Entity entity, String column, String label) {
		this();
		setEntity(entity);
		setLabel(label);
		setName(column);
	}

	public DomPrice(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);
		setName(column);
		setNull(true);
	}
}
