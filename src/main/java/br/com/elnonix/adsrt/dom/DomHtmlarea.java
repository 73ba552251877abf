/*
 * Long-text field holding HTML. It is shown as markup inside a div, and edited through a rich-text
 * editor built over a textarea; the height setting selects the mode.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.util.HtmlUtil;

public class DomHtmlarea extends DomTextLong implements Field {
	@Override
	public void init() {
		super.init();
		setWidth(100);
		setHeight(6);
	}

	public DomHtmlarea() {
		super();
	}

	public DomHtmlarea(String value) {
		this();
		setValue(value);
	}

	public DomHtmlarea(BaseRuntime ctx) {
		super(ctx);
		init();
	}

	public DomHtmlarea(String column, String label) {
		this();
		setLabel(label);			
		setName(column);
	}

	public DomHtmlarea(Entity entity, String column, String label) {
		this();
		setEntity(entity);		
		setLabel(label);		
		setName(column);
	}	
	
	public DomHtmlarea(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);		
		setName(column);
		setNull(true);
	}


	@Override
	public String itemDisplay() {
		// The div shows toString() as markup, while a hidden A_ input keeps the value for
		// submission, followed by the suffix when set.
		return "<div width=100% style=\"\">"
				 + toString()  
				 + "</div>"
				 + BaseRuntime.htmlHidden("A_"+getName(),getValue())
				 + " " + nvl(suffix);	 
	}


	@Override
	public String itemUpdate() {
		StringBuffer out = null;
	    // Negative height renders only a hidden field, zero renders the read-only view, and a
	    // positive height gives a textarea with that many rows.
	    if (getHeight() < 0) {
	    	out = new StringBuffer(BaseRuntime.htmlHidden(getName(),toString()));
	    } else if (getHeight() == 0) {
	    	out = new StringBuffer(itemDisplay());
	    } else {
	    	// editor wysiwyg sobre um textarea
	    	this.ctx.includeJavascriptFile("lib/htmlArea.js");	    	
	    	
    		out = new StringBuffer("<textarea name='A_" + getName() + "'" + 
    								" rows='" + getHeight() + "'" +								
    								" cols='" + getWidth() + "'" +
    								" wrap=virtual" +
    								" >" + 
    								HtmlUtil.toHtmlValue(toString()) + 
    								"</textarea>");
    		out.append("<script language='Javascript'>generate_wysiwyg('A_"+ name + "');" +
    	            "</script>");
	    }
		return out.toString(); 
	} 

}
