/*
 * Renders a choice field as a group of radio buttons, one per entry of the parallel option value
 * and meaning lists inherited from DomOpcao. itemUpdate writes the older markup, with inputs named
 * with an A_ prefix and an optional blank choice. toHtmlInput writes labelled inputs with escaped
 * text and one id per option. In both, an option is checked when its value equals the current
 * value.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.util.HtmlUtil;

public class DomOptionRadio extends DomOpcao {

	@Override
	public void init() {
		super.init();
	}
	public DomOptionRadio() {
	}
	
	@Deprecated
	public DomOptionRadio(String value) {
		this();
		setValue(value);
	}
	
	@Deprecated
	public DomOptionRadio(BaseRuntime ctx) {
		super(ctx);
		init();
	}
	
	@Deprecated
	public DomOptionRadio(String column, String label) {
		this();
		setLabel(label);
		setName(column);
	}
	
	@Deprecated
	public DomOptionRadio(Entity entity, String column, String label) {
		this();
		setEntity(entity);
		setLabel(label);
		setName(column);
	}

	@Deprecated
	public DomOptionRadio(BaseRuntime ctx,String column, String label) {
		this(ctx);
		setLabel(label);
		setName(column);
		setNull(true);
	}
	
	@Override
	public String itemUpdate() {
		StringBuffer out;
		// Height acts as a mode switch here: below zero writes only a hidden input with the
		// current value, zero writes the read-only display, and any positive height writes the
		// editable radio group.
		if ( this.getHeight() < 0 ) {
			out = new StringBuffer(ctx.htmlHidden(name,getValue()));
		} else if ( this.getHeight() == 0 ) {
			out = new StringBuffer(itemDisplay());
		} else {
			out = new StringBuffer("");
			String sel = "";
			// This first value of sel is used only by the blank choice, which is checked when the
			// field is null and posts an empty string.
			if ( isNull())
				sel = " Checked";
			else
				sel = "";
			if (isOptional())
				out.append("<input type=radio name='A_" + name + "' value='' " + sel + "> "+ "Nenhum ");
			if (optionValues != null)
				for (int i = 0; i < optionValues.size(); i++) {
					// optionMeanings is read at the same index, so it must have at least as many
					// entries as optionValues.
					String opt = optionValues.get(i);
					if ( opt.equals(getValue()) )
						sel = " checked ";
					else
						sel = "";
					out.append("<input type=radio name='A_" + name + "' "
							+ "value='" + opt
							+ "' " + sel + "> "
							+ optionMeanings.get(i)
							+ " ");
				}
		}
		return out.toString();
	}
    
    @Override
    public String toHtmlInput() {
        StringBuilder out = new StringBuilder(200);
        for (int i = 0; i < getOptionValues().size(); i++){
            String opt = getOptionValues().get(i);
            String selected;
            if ( opt.equals(getValue()) )
                    selected = " checked=\"checked\"";
            else
                    selected = "";
            // Each id joins the element id for "val" with the option index, e.g. index 2 ends in
            // -2, so each label's for attribute points at its own radio.
            String id = getElementId("val") + "-" + i;
            out.append(
                "<input type=\"radio\"")
                .append(" name=\"").append(getInputName()).append("\"")
                .append(" value=\"").append(HtmlUtil.toHtmlText(opt)).append("\"")
                .append(" class=\"").append(getClassName()).append("\"")
                .append(" id=\"").append(id).append("\"")
                .append(selected)
                .append(" /> <label for=\"").append(id).append("\">")
                .append(HtmlUtil.toHtmlText(getOptionMeanings().get(i)))
                .append("</label>");
        }
        return out.toString();
    }    
}
