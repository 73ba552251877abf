/*
 * Text field with no behaviour of its own beyond the shared constructor forms.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

public class DomHtmlElement extends DomText implements Field {
	@Override
	public void init() {
		super.init();
	}

	public DomHtmlElement() {
		super();
	}

	public DomHtmlElement(String value) {
		this();
		setValue(value);
	}

	/**
	 * Runtime-taking constructors call init themselves; the one that also takes column and label
	 * marks the field null.
	 */
	public DomHtmlElement(BaseRuntime ctx) {
		super(ctx);
		init();
	}

	public DomHtmlElement(String column, String label) {
		this();
		setLabel(label);			
		setName(column);
	}

	public DomHtmlElement(Entity entity, String column, String label) {
		this();
		setEntity(entity);		
		setLabel(label);		
		setName(column);
	}	
	
	public DomHtmlElement(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);		
		setName(column);
		setNull(true);
	}
}
