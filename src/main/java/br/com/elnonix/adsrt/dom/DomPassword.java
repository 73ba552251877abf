/*
 * Text field for passwords that never shows its value: the display is a fixed mask and the input
 * is always written empty, with the field's size used as maxlength. Because an untouched box
 * therefore posts an empty string, setValue keeps the value already held in that case.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;

public class DomPassword extends DomText {

	@Override
	public void init() {
		super.init();
		// A size of 20 becomes the maxlength attribute of the rendered input.
		setSize(20);
        setClassName("Adsrt_Password");
	}
	public DomPassword() {
	}

	@Override
	public void setValue(String value) {
		// The form never shows the stored password, so an empty submission keeps it
		super.setValue("".equals(value) && getValue() != null ? getValue() : value);
	}

	@Override
	public String toHtmlDisplay() {
		return "*******";
	}
	
	@Override
	public String toHtmlInput() {
		// The value attribute is always empty, which pairs with setValue keeping the held value on
		// an empty submission; the four handlers pass browser events to $.domain(this).
		return "<input type=\"password\" name=\"" + this.getInputName() + "\"" 
			+ " class=\"" + this.getClassName() + "\"" 
			+ " value=\"\"" 
			+ " id=\"" + this.getElementId("val") + "\"" 
			+ (this.getSize() > 0 ? " maxlength=" + this.getSize() : "") 
			+ " onchange=\"$.domain(this).onChange()\"" 
			+ " onblur=\"$.domain(this).onBlur()\"" 
			+ " onfocus=\"$.domain(this).onFocus()\""
			+ " onkeyup=\"$.domain(this).onKeyUp()\" />";
	}
	
	@Deprecated
	public DomPassword(String value) {
		this();
		setValue(value);
	}
	
	@Deprecated
	public DomPassword(BaseRuntime ctx) {
		super(ctx);
		init();
	}
	
	@Deprecated
	public DomPassword( String column, String label) {
		this();
		setLabel(label);
		setName(column);
	}
	
	@Deprecated
	public DomPassword( Entity entity, String column, String label) {
		this();
		setEntity(entity);
		setLabel(label);
		setName(column);
	}

	@Deprecated
	public DomPassword( BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);
		setName(column);
		setNull(true);
	}
}
