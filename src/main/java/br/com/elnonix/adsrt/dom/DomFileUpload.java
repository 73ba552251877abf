/*
 * Renders a text field as a file chooser. toHtmlInput and itemUpdate emit file inputs and isUpload
 * reports true, while value storage comes from DomText.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.util.HtmlUtil;

/**
 * Dominio para carga de archivos.
 */
public class DomFileUpload extends DomText implements Field {

	public void init() {
		super.init();
	}
	
	public DomFileUpload() {
	}

	public DomFileUpload(String value) {
		this();
		setValue(value);
	}
	
	public DomFileUpload(BaseRuntime ctx) {
		super(ctx);
		init();
	}
	
	public DomFileUpload(String column, String label) {
		this();
		setLabel(label);
		setName(column);
	}
 	
	public DomFileUpload(Entity entity, String column, String label) {
		this();
		setEntity(entity);
		setLabel(label);
		setName(column);
	}
	
	public DomFileUpload(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);
		setName(column);
		setNull(true);
	}
	
	public String toHtmlInput() {
		
		// A non-null error message adds the error CSS class; the value attribute text is whatever
		// HtmlUtil.toHtmlLiteral returns for the value.
		return "<input type=\"file\" name=\"" + getInputName() +"\"" +
				" class=\"" + getCssClass() + (getErrorMessage() != null ? " error" : "") + " input-control\"" +
				" value=" + HtmlUtil.toHtmlLiteral(getValue()) +
				" id=\"" + getElementId("val") + "\"" + 
				" />";
		
	}
	
	@Override
	public boolean isUpload() {
		return true;
	}
	
	@Override
	public String itemUpdate() {
		// Height selects the mode: negative gives a hidden input, zero gives the read-only
		// itemDisplay, and positive gives a file input named A_ plus the field name.
		if (getHeight() < 0) {
			return BaseRuntime.htmlHidden(getName(), this.toString());
		}
		else if (getHeight() == 0) {
			return itemDisplay();
		}
		else {
			return "<input type='file' name='A_" + name + "'>";
		}
	}
}
