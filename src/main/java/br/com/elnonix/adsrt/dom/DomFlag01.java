/*
 * Flag field stored as 1 for yes and 0 for no, with 0 as the default. Rendering is inherited and
 * works because the base treats 0 as false and 1 as checked.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

public class DomFlag01 extends DomFlag implements Field {
	@Override
	public void init() {
		super.init();
		setSize(1);
		setDefaultValue("0");
		// Replaces the base N/S options; 0 is added first because the query select labels its
		// first option "Não".
		clearOptions();
		addOption("0","Não");
		addOption("1","Sim");
	}

	public DomFlag01() {
		super();
	}

	public DomFlag01(String value) {
		this();
		setValue(value);
	}

	public DomFlag01(BaseRuntime ctx) {
		super(ctx);
		init();
	}

	public DomFlag01(String column, String label) {
		this();
		setLabel(label);			
		setName(column);
	}

	public DomFlag01(Entity entity, String column, String label) {
		this();
		setEntity(entity);		
		setLabel(label);		
		setName(column);
	}	
	
	public DomFlag01(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);		
		setName(column);
		setNull(true);
	}

	public void click() {
		// Registers a script function that writes 1 or 0 into the hidden val element to follow the
		// checkbox state.
		ctx.putJavascriptCode("function click(ctl,index,decimals) { var chk = this.getZoneElement(\"inp\");var val = this.getZoneElement(\"val\");if (chk.checked) {    val.value = \"1\";} else {    val.value = \"0\";}}");
	}	

	@Override
	public String toHtmlDisplay() {
		return super.toHtmlDisplay();
	}

	@Override
	public String toHtmlUpdate() {
		return super.toHtmlUpdate();
	}

}
