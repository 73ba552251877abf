/*
 * Flag field stored as Y or N, with N as the default; the inherited rendering checks the box for Y
 * and shows "Não" only for N or 0.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

public class DomFlagYn extends DomFlag implements Field {
	@Override
	public void init() {
		super.init();
		setSize(1);
		setDefaultValue("N");
		// N must come before Y, since the query select labels its first option "Não".
		clearOptions();
		addOption("N","Não");
		addOption("Y","Sim");
	}

	public DomFlagYn() {
		super();
	}

	public DomFlagYn(String value) {
		this();
		setValue(value);
	}

	public DomFlagYn(BaseRuntime ctx) {
		super(ctx);
		init();
	}

	public DomFlagYn(String column, String label) {
		this();
		setLabel(label);			
		setName(column);
	}

	public DomFlagYn(Entity entity, String column, String label) {
		this();
		setEntity(entity);		
		setLabel(label);		
		setName(column);
	}	
	
	public DomFlagYn(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);		
		setName(column);
		setNull(true);
	}

	public void click() {
		// Registers a script function that sets the hidden val element to Y when checked and to N
		// otherwise.
		ctx.putJavascriptCode("function click(ctl,index,decimals) { var chk = this.getZoneElement(\"inp\");var val = this.getZoneElement(\"val\");if (chk.checked) {    val.value = \"Y\";} else {    val.value = \"N\";}}");
	}	

}
