/*
 * URL field whose value is shown as an image and edited as a plain text input. The image is scaled
 * by script to a box derived from the width and height settings.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.util.HtmlUtil;

public class DomImageUrl extends DomUrl implements Field {
	@Override
	public void init() {
		super.init();
	}

	public DomImageUrl() {
		super();
	}

	public DomImageUrl(String value) {
		this();
		setValue(value);
	}

	public DomImageUrl(BaseRuntime ctx) {
		super(ctx);
		init();
	}

	public DomImageUrl(String column, String label) {
		this();
		setLabel(label);			
		setName(column);
	}

	public DomImageUrl(Entity entity, String column, String label) {
		this();
		setEntity(entity);		
		setLabel(label);		
		setName(column);
	}	
	
	public DomImageUrl(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);		
		setName(column);
		setNull(true);
	}

	@Override
	public String itemDisplay() {	
		int w = getWidth();
		int h = getHeight();	 
		// Width counts 10 per unit and height 14, with 100 when unset: width 5 and height 3 give a
		// 50 by 42 box for imageResize.
		if (w == 0) { 
			w = 100;
		} else {
			w = 10 * w;
		}
		 
		if (h == 0) {
			h = 100;
		} else {
			h = 14 * h;
		}
				 
		return "<img name='A_"+getName()+"'" +
		" src='"+escapeAttribute(getValue())+"'"+			
		" width="+w+			
		" onload='imageResize(this,"+w+","+h+");' "+   
 		getAllEventCalls()+
		">" +
		BaseRuntime.htmlHidden("A_"+getName(),getValue());
	}      

	@Override
	public String itemUpdate() {
		 // Negative height renders only a hidden input, and zero renders the image read-only.
		 if (getHeight() < 0) return HtmlUtil.inputHidden(this);
		 // checa se esta no modo de exibição
		 if (getHeight() == 0) return itemDisplay();
		 
		 // The input is always 40 characters wide whatever the width setting; the lookup icon and
		 // suffix follow when set.
		 return "<input type='text' name='A_"+getName()+"' value='"+escapeAttribute(toString())+"' size=40 "+
		 getAllEventCalls()+	 
		 ">" + nvl(lovIcon) + nvl(suffix);
 
	}

	private static String escapeAttribute(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#39;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}
}
