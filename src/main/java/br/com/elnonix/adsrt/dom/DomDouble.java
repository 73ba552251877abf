/*
 * Keeps a floating-point field value as a Double, converts it from strings, numbers, BigDecimal,
 * JDBC rows and HTTP parameters, and renders it back as text and HTML. The double, Float and
 * String setValue overloads all end in setValue(Double), which marks the field modified and stores
 * the boxed value. The inherited format and the formatter field hold the display pattern.
 * getDecimals reads that pattern's decimal count, which setBigDecimal and getBigDecimal use for
 * rounding. Zero is shown as empty text, and the query operator list is built once and shared by
 * all instances.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.t2.query.QueryOperator;
import br.com.elnonix.util.HtmlUtil;
import br.com.elnonix.util.ObjectUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dominio real - punto flotante
 */
public class DomDouble extends AbstractField {


	/** Tipo SQL del campo */
	public final int SQLTYPE = Types.DOUBLE;

	/**
	 * Null while no format is set; toText then falls back to String.valueOf.
	 */
	protected DecimalFormat formatter;
	
	public void init() {
		super.init();

		setWidth(8);
		setHeight(1);
		setClassName("Adsrt_Double");

	}
	
	public DomDouble() {
	}

	public int getPrimitiveType () {
		return Types.DOUBLE; 
	}

	public void add(double value) {
		setModified();
		if (this.value == null) {
			// An empty field takes the addend as it is; otherwise the stored Double is unboxed,
			// summed and boxed again.
			this.value = value;
		}
		else {
			this.value = ((Double) this.value) + value;
		}
	}

	public boolean equals(DomDouble value) {

		return isEqual(getValue(), value.getValue());

	}

	public int getDecimals() {

		if (getFormat() == null) {
			return -1;
		}
		else {
			// Counts the characters after the first dot: "#,##0.000" gives 3, a pattern without a
			// dot gives 0, and no pattern gives -1.
			String p[] = getFormat().split("\\.");

			if (p.length > 1) {
				return p[1].length();
			}
			else {
				return 0;
			}
		}
	}

	public Double getValue() {
		return (Double) value;
	}

	public void setDecimals(int decimals) {

		String f = getFormat();
		String f1, f2;
		if (f == null) {
			f1 = "###,###,###,###";
		}
		else {
			String p[] = f.split("\\.");
			f1 = p[0];
		}

		// A negative count drops the decimal part and keeps just the integer pattern; counts above
		// 14 exceed the zero string and throw StringIndexOutOfBoundsException.
		if (decimals >= 0) {
			f2 = "00000000000000".substring(0, decimals);
			setFormat(f1 + "." + f2);			
		}
		else {
			setFormat(f1);	
		}

	}

	public void setFormat(String format) {

		super.setFormat(format);

		if (format == null) {

			formatter = null;
		
		} else if (formatter == null) {

			if (ctx != null) {
				formatter = new DecimalFormat(getFormat(), ctx.getTranslator().getDecimalFormatSymbols());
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
		
		public void setValue(double value) {
			// The boxed argument selects the setValue(Double) overload, not setValue(Object).
			setValue(new Double(value));
		}
		
		public void setValue(Object value) {

			if (value == null) {
				nullify();
			}
			else if (value instanceof Double) {
				setValue((Double) value);
			}
			else if (value instanceof Float) {
				setValue((Float) value);
			}
			else if (value instanceof Long) {
				setValue(((Long)value).doubleValue());
			}
			else if (value instanceof Integer) {
				setValue(((Integer)value).doubleValue());
			}
			else if (value instanceof BigDecimal) {
				setValue(((BigDecimal)value).doubleValue());
			}
			else {
				setValue(ObjectUtil.toDouble(value));
			}
		}

		public void setValue(Double valor) {
			setModified(valor);
			this.value = valor;
		}
		
		public void setValue(Float valor) {
			// Multiplying by 1D widens the Float to double before boxing, e.g. 2.5f becomes 2.5.
			setValue(Double.valueOf(1D * valor));
		}

		public void setValue(String value) {

			if (value == null || value.isEmpty()) {
				nullify();
			}
			else {
				// Example: "1.234,5" becomes "1.234.5"; dots before the last one are removed,
				// giving "1234.5". "1,234" therefore parses as 1.234. Unparsable text clears the
				// field.
				String s = value.replace(",", ".");

				int p = s.lastIndexOf(".");

				// Solo el último punto es el separador decimal
				if (p >= 0) {
					s =  s.substring(0, p).replace(".", "") + s.substring(p);
				}

				try {
					setValue(Double.parseDouble(s));
				}
				catch (NumberFormatException e) {
					nullify();
				}

			}

		}

		public String toStringValue() {
			if (isNull()) {
				// Returns empty text for null, unlike toText, which returns getNullText.
				return "";
			}
			else {
				return Double.toString(getValue());
			}
		}
		
		@Override
		public String toText() {
			//Se verifica se o campo possui valor.
			if (isNull()) { 
				return getNullText(); 
			} 
			else if (getValue() != null && getValue() == 0) {
				return "";
			}
			else { 
				//Sem formato definido, usa a representação padrão.
				if (formatter == null) {
					return String.valueOf(getValue());
				}
				else {
					return formatter.format(getValue());
				}
			}

		}
		
		public String toHtmlDisplay() {
			
			if (isNull()) {
				return getNullText();
			} else if (getValue() < 0) {
				return "<span class=\"negative\">" + toText() + "</span>";
			} else {
				return toText();
			}
		}
		
		public String toHtmlInput () {
			
			// The visible input shows formatted text with the decimal count as precision; the
			// hidden input, named by getInputName, carries Double.toString of the value.
			return "<input type=\"text\" name=\"" + getName() +"\"" +
					" class=\"" + getCssClass() + 
					(getValue() != null && getValue() < 0 ? " negative" : "") +
					" input-control\" value=\"" + toText() + "\"" +
					" id=\"" + getElementId("inp") + "\"" +
					(getSize() > 0 ? " maxlength=\"" + getSize() +"\"" : "") +
					" precision=\"" + getDecimals()  + "\"" +
					" onchange=\"jQuery.domain(this).parse();\"" +
					" onblur=\"jQuery.domain(this).onBlur()\"" +
					" onfocus=\"jQuery.domain(this).onFocus()\"" +
					" onkeyup=\"jQuery.domain(this).onKeyUp()\"" +
					" /><input type=\"hidden\"" +
					" name=\"" + getInputName() +"\"" +
					" id=\"" + getElementId("val") + "\"" +
					" value=\"" + toStringValue() + "\" " +
					" />";

		}
	
		

		private static List<QueryOperator> queryOperators;

		public List<QueryOperator> getQueryOperators() {

			// Built on the first call and kept in a static field, so every DomDouble returns this
			// same list.
			if (queryOperators == null) {
				queryOperators = new ArrayList<QueryOperator>(
					QueryOperator.getQueryOperators("=", "!=", ">", ">=", "<", "<=", "b","nb", "n", "nn").values()
				);
			}

			return queryOperators;

		}

		/**
		 * 
		 * @param value Sets new value, scale it to the value of the decimal places
		 */
		public void setBigDecimal(BigDecimal value) {
			// Without a format, the value is stored unrounded. With one, it is rounded half up to
			// the decimal count, e.g. 1.005 at two places becomes 1.01 before conversion to
			// double.
			if (getDecimals() < 0) {
				setValue(value.doubleValue());
				return;
			}
			setValue(value
					.setScale(getDecimals(), RoundingMode.HALF_UP)
					.doubleValue());
		}

		/**
		 * 
		 * @return the current value, scaled to the value of the decimal places
		 */
		public BigDecimal getBigDecimal() {

			// Reading without a format sets a two-place pattern as a side effect, which also
			// changes later toText output.
			if (getDecimals() < 0) {
				setDecimals(2);
			}

			// new BigDecimal(double) takes the exact binary value, so a stored 2.675, held as
			// 2.67499999..., rounds to 2.67 at two places.
			return new BigDecimal(getValue().doubleValue())
					.setScale(getDecimals(), RoundingMode.HALF_UP);

		}

		/**
		 * @deprecated
		 */
		public DomDouble(Double value) {
			this();
			setValue(value);
		}

		/**
		 * @deprecated
		 */
		public DomDouble(BaseRuntime ctx) {
			super(ctx);
			init();
		}

		/**
		 * @deprecated
		 */
		public DomDouble(String column, String label) {
			this();
			setLabel(label);
			setName(column);
		}

		/**
		 * @deprecated
		 */
		public DomDouble(Entity entity, String column, String label) {
			this();
			setEntity(entity);
			setLabel(label);
			setName(column);
		}


		/**
		 * @deprecated
		 */
		public DomDouble(BaseRuntime ctx, String column, String label) {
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
					" onchange='onChangeDouble(this,"+
					"\"" + getDecimalSeparator() +"\"," +
					(getDecimals() >= 0 ? getDecimals() : "null") +",\"" + getGroupingSeparator() +"\");" +
					" onChangeDomain(this)'" +
					" onblur='onChangeDouble(this,"+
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
				return toText();
			}
		}

		/**
		 * @deprecated
		 */
		public String itemUpdate() {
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


	
		/**
		 * Copia el valor en formato varchar de la variable de HTTP afin con el
		 * nombre asignado al campo.
		 * 
		 * @param ctx contexto de la petición
		 * @deprecated 
		 */
		public void getHtmlQueryParameter(BaseRuntime ctx) {
			// Reads the Q_-prefixed parameter that itemQuery writes; missing or empty text leaves
			// the field null.
			setValue(ctx.getParameter("Q_" + getName()));
		}
 
		/**
		 * @deprecated 
		 */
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

		/**
		 * @deprecated 
		 */
		public void readValue(ResultSet rs, int col) throws SQLException {
			// getDouble returns 0 for SQL NULL, so wasNull, which must be called right after,
			// decides whether the field is null.
			setValue(rs.getDouble(col));
			setNull(rs.wasNull()); 
		}

		/**
		 * @deprecated 
		 */
		public void readValue(ResultSet rs, String col) throws SQLException {
			setValue(rs.getDouble(col));
			setNull(rs.wasNull()); 
		}

		/**
		 * @deprecated 
		 */
		public void writeValue(PreparedStatement ps, int col) throws SQLException {
			if (isNull()) {
				ps.setNull(col, Types.DOUBLE); 
			}
			else {
				// The cast relies on value holding a Double, which is what setValue(Double) and
				// add store.
				ps.setDouble(col, (Double) value);
			}
		}

}
