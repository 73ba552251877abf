/*
 * Number field for percentages built on DomDouble: init sets a "%" suffix, one decimal place and
 * its own CSS class. The constructors follow the other field types, and the context, column and
 * label form also starts the new field as null.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;

public class DomPercent extends DomDouble {
	
	@Override
	public void init() {
		super.init();
		setSuffix("%");
		setDecimals(1);
        setClassName("Adsrt_Percent");
	}
	public DomPercent() {
	}
	
	public DomPercent(double value) {
		this();
		setValue(value);
	}
	
	public DomPercent(BaseRuntime ctx) {
		super(ctx);
		init();
	}
	
	public DomPercent(String column, String label) {
		this();
		setLabel(label);
		setName(column);
	}
	
	public DomPercent(Entity entity, String column, String label) {
		this();
		setEntity(entity);
		setLabel(label);
		setName(column);
	}

	public DomPercent(BaseRuntime ctx,String column, String label) {
		this(ctx);
		setLabel(label);
		setName(column);
		setNull(true);
	}
}
