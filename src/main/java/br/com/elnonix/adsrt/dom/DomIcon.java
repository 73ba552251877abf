/*
 * Text field whose value names an icon. It is shown as an image from the skin's icon folder, with
 * a hidden input keeping the value for submission.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

public class DomIcon extends DomText implements Field {
	@Override
	public void init() {
		super.init();
	}

	public DomIcon() {
		super();
	}

	public DomIcon(String value) {
		this();
		setValue(value);
	}

	public DomIcon(BaseRuntime ctx) {
		super(ctx);
		init();
	}

	public DomIcon(String column, String label) {
		this();
		setLabel(label);			
		setName(column);
	}

	public DomIcon(Entity entity, String column, String label) {
		this();
		setEntity(entity);		
		setLabel(label);		
		setName(column);
	}	
	
	public DomIcon(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);		
		setName(column);
		setNull(true);
	}

	@Override
	public String itemDisplay() {
		return "<img name='A_"+getName()+"'" + 
		" src='"+	this.ctx.getSkinPath()+"icon/"+escapeAttribute(getValue())+".gif'"+
 		getAllEventCalls()+
		">" +
		BaseRuntime.htmlHidden("A_"+getName(),getValue());
	}  

	private static String escapeAttribute(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#39;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}
      
}
