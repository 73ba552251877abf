/*
 * Multi-line source-code field rendered as a 90 by 20 textarea for editing and as a pre block for
 * display. The textarea carries the extra classes "codded" and "input-control". It forwards
 * change, blur, focus and click events to the client-side domain handlers.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.util.HtmlUtil;

/**
 * Area de texto para codigo fonte.
 */
public class DomSourceCode extends DomTextLong {
	
	public void init() {
		super.init();
		setWidth(90);
		setHeight(20);
		setClassName("Adsrt_Source_Code");
	}
	
	/**
	 * Construtor
	 */
	public DomSourceCode() {
	}

	/**
	 * The content comes from toStringValue, so a null value yields an empty textarea, and it is
	 * HTML-escaped so markup in the code shows as text.
	 */
	public String toHtmlInput() {
		return new StringBuilder()
			.append("<textarea name=\"").append( getInputName() ).append("\"")
			.append(" id=\"").append(getElementId("val")).append("\"")
			.append(" class=\"").append(getCssClass()).append(" codded input-control\"")
			.append(" onchange=\"jQuery.domain(this).onChange()\"")
			.append(" onblur=\"jQuery.domain(this).onBlur()\"")
			.append(" onfocus=\"jQuery.domain(this).onFocus()\"")
			.append(" onclick=\"jQuery.domain(this).onClick()\"")
			.append(">")
			.append(HtmlUtil.toHtmlValue(toStringValue()))
			.append("</textarea>")
			.toString();
	}

	public String toHtmlDisplay() {
		// Display uses toString() rather than toStringValue, escaped the same way, inside a pre
		// element that keeps line breaks and spacing.
		return "<pre id=\"output\" class=\"source-code\">" + HtmlUtil.toHtmlValue(toString()) + "</pre>";
	}	
	
	/**
	 * Construtor
	 * @deprecated
	 * @param value
	 */
	public DomSourceCode(String value) {
		this();
		setValue(value);
	}
	
	/**
	 * Construtor
	 * 
	 * @param ctx
	 * @deprecated
	 */
	public DomSourceCode(BaseRuntime ctx) {
		super(ctx);
		init();
	}
	
	/**
	 * Construtor
	 * @deprecated
	 * @param column
	 * @param label
	 */
	public DomSourceCode(String column, String label) {
		this();
		setLabel(label);
		setName(column);
	}	
	
	/**
	 * Construtor
	 * @deprecated
	 * @param entity
	 * @param column
	 * @param label
	 */
	public DomSourceCode(Entity entity, String column, String label) {
		this();
		setEntity(entity);
		setLabel(label);
		setName(column);
	}	
	
	/**
	 * Construtor
	 * @deprecated
	 * @param ctx
	 * @param column
	 * @param label
	 */
	public DomSourceCode(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);
		setName(column);
		setNull(true);
	}
}
