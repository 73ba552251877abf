/*
 * Keeps a decimal field value as a BigDecimal and moves it between HTTP parameters, JDBC rows and
 * HTML. Text input goes through setValue(String), which treats the last comma or dot as the
 * decimal separator. Database values come in through readValue and go out through writeValue. The
 * display pattern lives in the inherited format and is mirrored in the formatter field, so
 * getDecimals, setDecimals and toText all rely on setFormat keeping the two in step.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.util.HtmlUtil;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DomDecimal extends AbstractField {

	
	/** Tipo SQL del campo */
	public final int SQLTYPE = Types.DECIMAL;
	
	/**
	 * Null while no format is set; toText then falls back to BigDecimal.toString.
	 */
	protected DecimalFormat formatter;
	
	public void init() {
		super.init();
		
		// This size is emitted as the maxlength attribute by toHtmlInput and itemUpdate.
		setSize(18);
		setWidth(8);
		setHeight(1);
		setNullText("");
		setClassName("Adsrt_Decimal");
	}
	
	public DomDecimal() {
	}

	/**
	 * Copia el valor en formato varchar de la variable de HTTP afin con el
	 * nombre asignado al campo.
	 * 
	 * @param ctx contexto de la petición
	 */
	public void getHtmlQueryParameter(BaseRuntime ctx) {
		// Reads the Q_-prefixed parameter written by itemQuery; a missing, empty or unparsable
		// value leaves the field null.
		setValue(ctx.getParameter("Q_" + getName()));
	}
	
	public String getSqlWhere() {
		String out = null;
		
		if (isNotNull()) {
			out = getSqlExpression() + " >= " + getValue();
		}
		else {
			out = "";
		}
		return out;
	} 
	
	public void readValue(ResultSet rs, int col) throws SQLException {
		// wasNull reports on the column read just before, so it must come right after
		// getBigDecimal.
		setValue(rs.getBigDecimal(col));
		setNull(rs.wasNull()); 
	}

	public void readValue(ResultSet rs, String col) throws SQLException {
		setValue(rs.getBigDecimal(col));
		setNull(rs.wasNull()); 
	}
	
	public void writeValue(PreparedStatement ps, int col) throws SQLException {
		if (isNull()) {
			ps.setNull(col, Types.DECIMAL);
		}
		else {
			// The cast relies on value holding a BigDecimal, which is what the setValue overloads
			// and add in this class store.
			ps.setBigDecimal(col, (BigDecimal) value);
		}
	}
	
	public int getPrimitiveType() {
		return Types.DECIMAL;
	}
	
	public void add(BigDecimal value) {
		setModified();
		// An empty field takes the addend as it is; otherwise the sum replaces the value, e.g.
		// 1.50 plus 2.5 gives 4.00.
		if (this.value == null) {
			this.value = value;
		}
		else {
			this.value = getValue().add(value);
		}
	}
	
	public boolean equals(DomDecimal value) {
		BigDecimal other = value.getValue();
		// Two nulls are equal and a null against a value is not; compareTo ignores scale, so 1.0
		// equals 1.00.
		if (getValue() == null || other == null) {
			return getValue() == other;
		}
		return getValue().compareTo(other) == 0;
	}
	
	public int getDecimals() {
		if (getFormat() == null) {
			return -1;
		}
		else {
			// Counts the characters after the first dot of the pattern: "###,###.00" gives 2, a
			// pattern without a dot gives 0, and no pattern gives -1.
			String p[] = getFormat().split("\\.");
			if (p.length > 1) { 
				return p[1].length();
			}
			else {
				return 0;
			}
		}
	}
	
	public BigDecimal getValue() {
		return (BigDecimal) value;
	}
	
	public void setDecimals(int decimals) {
		String f = getFormat();
		String f1, f2;
		if (f == null) {
			f1 = "###,###,###,###";
		}
		else {
			String p[] = f.split("\\.");
			// Keeps only the integer part of the current pattern, so the new decimal part replaces
			// the old one.
			f1 = p[0];
		}
		// decimals must lie between 0 and 14, the length of the zero string; for 3 with no pattern
		// set, the result is "###,###,###,###.000".
		f2 = "00000000000000".substring(0, decimals);
		setFormat(f1 + "." + f2);	
	}
	
	public void setFormat(String format) {
		super.setFormat(format);
		
		// The formatter is built only once; later patterns are applied to it, so the symbols
		// chosen at creation stay in force.
		if (format == null) {
			formatter = null;
		}
		else if (formatter == null) {
			if (ctx != null) {
				// Uses the runtime's symbols when one is attached, else German symbols, where
				// comma is the decimal separator and dot groups thousands.
				formatter = new DecimalFormat(getFormat(),	ctx.getTranslator().getDecimalFormatSymbols());
			}
			else {
				formatter = new DecimalFormat(getFormat(),	new DecimalFormatSymbols(Locale.GERMANY));
			}
			
	        DecimalFormatSymbols dfs = formatter .getDecimalFormatSymbols();
	        dfs.setInfinity("~");
	        dfs.setNaN("NaN");
			formatter.setDecimalFormatSymbols(dfs);
			
			
		}
		else {
			formatter.applyPattern(getFormat());
		}
		
	}
	
	public void setValue(BigDecimal valor) {
		setModified(valor);
		this.value = valor;
	}
	
	public void setValue(String value) {
		if (value == null) {
			nullify();
		}
		else if (value.length() == 0) {
			nullify();
		}
		else {
			// Example: "1.234,56" becomes "1.234.56", the last dot is at index 5, earlier dots are
			// dropped and 1234.56 results; likewise "1,234" parses as 1.234, not 1234.
			String s = value.replaceAll(",", ".");
			
			int p = s.lastIndexOf(".");
			
			// Solo el último punto es el separador decimal
			if (p >= 0) {
				s =  s.substring(0, p).replaceAll("\\.", "") + s.substring(p);
			}
			
			try {
				setValue(new BigDecimal(s));
			}
			catch (NumberFormatException e) {
				// Unparsable text clears the field instead of throwing.
				nullify();
			}

		}
	}
	 
	public String toStringValue() {
		if (isNull()) {
			return getNullText();
		}
		else {
			return getValue().toString();
		}
	}
	
	public String toText() {
		//Se verifica se o campo possui valor.
		if (isNull()) { 
			return getNullText();
		} else {
			//Sem formato definido, usa a representação padrão.
			if (formatter == null) {
				return getValue().toString();
			}
			else {
				return formatter.format(getValue());
			}
		}

	}

	public String toHtmlDisplay() {

		// Negative values are wrapped in a span with class negative; null and non-negative values
		// get the plain formatted text.
		if (getValue() != null && getValue().signum() < 0) {

			return "<span class=\"negative\">" + toText() + "</span>";
			
		} else {
			
			return toText();
			
		}
		
	}
	
	
	public String toHtmlInput () {
		
		// The visible input shows formatted text and carries the pattern's decimal count as
		// precision (-1 with no format); the hidden input holds the unformatted toStringValue.
		return 
			"<input type=\"text\" name=\"" + getName() +"\"" +
			" class=\"" + getCssClass() + 
			(getValue() != null && getValue().signum() < 0 ? " negative" : "") + "\"" +
			" value=\"" + toText() + "\"" +
			" id=\"" + getElementId("inp") + "\"" +
			(getHint() != null ? " title=\"" + getHint() +"\"" : "") +
			(getSize() > 0 ? " maxlength=\"" + getSize() +"\"" : "") +
			" precision=\"" + getDecimals()  + "\"" +
	        " onchange=\"$.domain(this).onChange()\"" +
	        " onblur=\"$.domain(this).onBlur()\"" +
	        " onfocus=\"$.domain(this).onFocus()\"" +
	        " onclick=\"$.domain(this).onClick()\"" + 
	        " onkeyup=\"$.domain(this).onKeyUp()\"" +
			" /><input type=\"hidden\"" +
			" name=\"" + getInputName() +"\"" +
			" id=\"" + getElementId("val") + "\"" +
			" value=\"" + toStringValue() + "\" " +
			" />";
			
	}

	/**
	 * @deprecated
	 */
	public DomDecimal(BigDecimal value) {
		this();
		setValue(value);
	}

	/**
	 * @deprecated
	 */
	public DomDecimal(BaseRuntime ctx) {
		super(ctx);
		init();
	}

	/**
	 * @deprecated
	 */
	public DomDecimal(String column, String label) {
		this();
		setLabel(label);
		setName(column);
	}

	/**
	 * @deprecated
	 */
	public DomDecimal(Entity entity, String column, String label) {
		this();
		setEntity(entity);
		setLabel(label);
		setName(column);
	}

	/**
	 * @deprecated
	 */
	public DomDecimal(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);
		setName(column);
		setNull(true);
	}

	

	/**
	 * @deprecated
	 */
	public String htmlDisplay() {
		return toText(); 
	}

	/**
	 * @deprecated
	 */
	public String htmlUpdate() {
		// The decimal count goes to onChangeBigDecimal as a number, or as the literal null when
		// getDecimals returns -1.
		return 
			"<input type='hidden' id='" + getElementId("val") +"'" +
			" name='" + getHtmlElementName()+"'" +
			" value='" + this.toString() +"'" +
			"/>" +
			"<input" +
			" type='text'" +
			" autocomplete='off'" +
			" id='" + getElementId("upd") +"'" +
			" class='" + getHtmlElementClass() +"'" +
			" value='" + HtmlUtil.inputValue(this.toText()) +"'" +
			(getWidth() > 0 ? " size=" + getWidth() : "") +
			" style='" + getHtmlStyles() +"'" +
			" onchange='onChangeBigDecimal(this,"+
				"\"" + getDecimalSeparator() +"\"," +
				(getDecimals() >= 0 ? getDecimals() : "null") +",\"" + getGroupingSeparator() +"\");" +
				" onChangeDomain(this)'" +
			" onblur='onChangeBigDecimal(this,"+
				"\"" + getDecimalSeparator() +"\"," +
				(getDecimals() >= 0 ? getDecimals() : "null") +",\"" + getGroupingSeparator() +"\");" +
				" onBlurDomain(this)'" +
			" onfocus='onFocusDomain(this)'" +
			   "/>";

	}

	/**
	 * @deprecated
	 */
	public String itemDisplay() {
		return nvl(getPrefix()) + "<input type='hidden' name='A_" + getName() 
    		   + "' value='" + this.toString() +"' " + ">"
    		   + this.toText() + " " + nvl(getSuffix());
	}
  
	/**
	 * @deprecated
	 */
	public String itemQuery() {
  		if (isVisible()) {
  	  		// The name is Q_ plus the field name, which is the parameter getHtmlQueryParameter
  	  		// reads.
  	  		return "<input type='text' name='Q_" + getName() +"'" +
  	  			" value='" + this.toString() +"'" +
  	  			" size='" + getWidth() +"' " + getAllEventCalls() +
  	   			" style='text-align:right;'>" + nvl(suffix); 
  		}
  		else {
  			return BaseRuntime.htmlHidden("Q_" + getName(), this.toString());
  		}
	}
	  
	/**
	 * @deprecated
	 */
	public String itemText() {
  		if ( isNull() ) {
  			return "";
  		}
  		else {
  			return this.toText();
  		}
	}

	/**
	 * @deprecated
	 */
	public String itemUpdate() {
		// Hidden fields emit only a hidden input and read-only ones fall back to itemDisplay.
		// Other fields get an editable input named A_ plus the field name, matching itemDisplay's
		// hidden input.
		if (isHidden()) {
			return BaseRuntime.htmlHidden(getName(), this.toString());
		}
		else if (isReadOnly()) {
			return itemDisplay();
		}
		else {
			return nvl(getPrefix()) + "<input type='text'" +
					" name='A_" + getName() +"'"+
					" value='" + this.itemText() +"'"+
				 (getWidth()>0 ? " size=" + getWidth() : "") +
				 (getSize()>0 ? " maxlength=" + getSize() : "") +
				 getAllEventCalls() +
				 " style='text-align:right;'>" + 
				 nvl(getSuffix());
		}
	}
	
	 
}
