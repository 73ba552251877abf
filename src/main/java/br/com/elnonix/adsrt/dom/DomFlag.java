/*
 * Models a yes/no field stored as a one-character code. It renders as a "Não"/"Sim" label, as a
 * checkbox backed by a hidden input, or as a two-option select for queries. N and 0 read as false,
 * and S, 1 and Y as checked, so the same rendering also serves subclasses that store 0/1 or N/Y.
 * toHtmlQuery depends on the false option coming first, so subclasses that replace the options
 * must keep that order.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.t2.query.QueryOperator;

import java.util.ArrayList;
import java.util.List;

public class DomFlag extends DomText {
	/**
	 * Built on the first call to getQueryOperators and then shared by every instance, subclasses
	 * included.
	 */
	private static List<QueryOperator>queryOperators;

	@Override
	public void init() {
		super.init();
		setSize(1);
		setWidth(3);
		setHeight(1);		
		setClassName("Adsrt_Flag");
		setDefaultValue("N");
		// Drops any options set up earlier, so the list is exactly N followed by S.
		clearOptions();
		addOption("N",message("ADSRT.DOM.FLAG.NO","Não"));
		addOption("S",message("ADSRT.DOM.FLAG.YES","Sim"));
	}

	@Override
	public String toText() {
		// A null value shows the default's label, so a new flag with default N reads "Não" rather
		// than blank.
		if (isNull()) {
			return isFalseValue(getDefaultValue()) 
				? message("ADSRT.DOM.FLAG.NO","Não") 
				: message("ADSRT.DOM.FLAG.YES","Sim");		
		}
		// Anything other than N or 0, including an unknown code, is shown as "Sim".
		return isFalseValue(getValue()) ? message("ADSRT.DOM.FLAG.NO","Não") : message("ADSRT.DOM.FLAG.YES","Sim");
	}

	private static boolean isFalseValue(String value) {
		return "N".equals(value) || "0".equals(value);
	}

	private static boolean isTrueValue(String value) {
		return "S".equals(value) || "1".equals(value) || "Y".equals(value);
	}

	@Override
	public String toHtmlDisplay() {
		return toText();
	}

	@Override
	public String toHtmlInput() {
		// Only the current value, never the default, can check the box: a null value with default
		// S renders unchecked.
		String checked;
		if (getValue() != null && isTrueValue(getValue())) {
			checked = " checked=\"checked\"";
		} else {
			checked = "";
		}
		// The checkbox has no name, so the form submits only the hidden input, which holds the
		// value, or the default when the value is null.
		return "<input type=\"checkbox\" class=\"" + getCssClass() + "\"" + " id=\"" + getElementId("chk") + "\"" + checked + " onclick=\"$.domain(this).onClick();$.domain(this).onChange();\" />"
				+ "<input type=\"hidden\"" + " name=\"" + getInputName() + "\"" + " id=\"" + getElementId("val") + "\"" + " value=\"" + escapeAttribute(getValue() == null ? getDefaultValue() : getValue()) + "\" />";
	}

	private static String escapeAttribute(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#39;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public String toHtmlQuery() {
		// The two option values are the first two entries of the option list, labelled "Não" then
		// "Sim" whatever their codes; an optional field gets a leading empty option.
		return "<select name=\"" + getInputName() + "\"" + " id=\"" + getElementId("val") + "\"" + " class=\"" + getCssClass() + " input-control\"" + " onchange=\"$.domain(this).onChange()\">"
				+ (isOptional() ? "<option value=\"\"></option>" : "")
				+ "<option value=\"" + getOptionValues().get(0) + "\"" + (getOptionValues().get(0).equals(getValue()) ? " selected" : "") + ">" + message("ADSRT.DOM.FLAG.NO","Não") + "</option>"
				+ "<option value=\"" + getOptionValues().get(1) + "\"" + (getOptionValues().get(1).equals(getValue()) ? " selected" : "") + ">" + message("ADSRT.DOM.FLAG.YES","Sim") + "</option>"
				+ "</select>";
	}

	@Override
	public List<QueryOperator> getQueryOperators() {
		if (queryOperators == null) {
			queryOperators = new ArrayList<>(QueryOperator.getQueryOperators("=").values());
		}
		return queryOperators;
	}

	@Override
	public String getDefaultQueryOperator() {
		return "=";
	}
	
	public DomFlag() {
		super();
	}

	@Deprecated
	public DomFlag(String value) {
		this();
		setValue(value);
	}

	@Deprecated
	public DomFlag(BaseRuntime ctx) {
		super(ctx);
		init();
	}

	@Deprecated
	public DomFlag(String column, String label) {
		this();
		setLabel(label);			
		setName(column);
	}

	@Deprecated
	public DomFlag(Entity entity, String column, String label) {
		this();
		setEntity(entity);		
		setLabel(label);		
		setName(column);
	}	
	
	@Deprecated
	public DomFlag(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);		
		setName(column);
		setNull(true);
	}
}
