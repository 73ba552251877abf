/*
 * Single-precision number field that moves a Float between request parameters, HTML markup and
 * JDBC. Text input goes through setValue(String), which accepts comma or point separators and
 * nullifies the field on empty or unparsable input. The value is written out raw by toStringValue
 * and through the optional DecimalFormat by toText. Query forms post a lower and an upper bound;
 * setQueryRange keeps the upper one in queryUpper, and getSqlWhere then builds either an equality
 * or a BETWEEN test.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.util.HtmlUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Objects;

public class DomReal extends AbstractField implements Field {
	public final int SQLTYPE = java.sql.Types.FLOAT;

    /**
     * setFormat creates this on its first call using the translator's symbols; while it is null,
     * toText falls back to String.valueOf.
     */
    protected DecimalFormat formatter;

    /**
     * Upper bound of a range query, or null when no range is active; only setQueryRange assigns
     * it.
     */
    protected Float queryUpper;

    @Override
    public void init() {
		super.init();
		setWidth(5);
		setHeight(1);
	}
        
	public DomReal() {
		super();
	}

	public DomReal(float value) {
		this();
                setValue(value);
	}

	public DomReal(BaseRuntime ctx) {
		super(ctx);
		init();
	}
	
	public DomReal(String column, String label) {
		this();
		setLabel(label);
		setName(column);
	}
	
	public DomReal(Entity entity, String column, String label) {
		this();
		setEntity(entity);
		setLabel(label);
		setName(column);
	}

	public DomReal(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);
		setName(column);
		setNull(true);
	}

	/**
	 * This overloads rather than overrides equals(Object), so it is chosen only when the
	 * argument's static type is DomReal; two null values compare equal through Objects.equals.
	 */
	public boolean equals(DomReal valor) {
		return Objects.equals(getValue(), valor.getValue());
	}

	public void getHtmlQueryParameter(BaseRuntime ctx) {
		// Reads the Q_ and Q2_ parameters for this field's name; for a field named x, Q_x=1 and
		// Q2_x=5 ask for the range 1 to 5.
		setQueryRange( ctx.getParameter("Q_" + getName()), ctx.getParameter("Q2_" + getName()) );
	}

	@Override
	public String getSqlWhere() {
		String out = null;
		if (!isNull()) {
			// With queryUpper 5.0 and value 1.0 this gives the expression followed by BETWEEN 1.0
			// AND 5.0; without an upper bound it gives = 1.0. A null field gives an empty string.
			out = getSqlExpression() + (queryUpper != null ? " BETWEEN " + value + " AND " + queryUpper : " = " + value);
		} else {
			out = "";
		}
		return out;
	}

	@Override
	public int getPrimitiveType() {
		return java.sql.Types.REAL;
	}

	@Override
	public Float getValue() {
		// The cast relies on value holding a Float, which is the only type the setters in this
		// class assign.
		return (Float)value;
	}

	@Override
	public String htmlDisplay() {
		return toText();
	}

	@Override
	public String htmlUpdate() {
		// Pairs a hidden input that carries the raw value under the form name with a visible text
		// box that shows the formatted text. onChangeDouble receives the decimal separator, the
		// decimal count (null when negative) and the grouping separator.
		return "<input type='hidden'"
				+ " id='"+this.getElementId("val")+"'"
				+ " name='"+this.getHtmlElementName()+"'"
				+ " value='"+toString()+"'"
				+ "/>"
				+ "<input"
				+ " type='text'"
				+ " autocomplete='off'"
				+ " id='"+this.getElementId("upd")+"'"
				+ " class='"+getHtmlElementClass()+"'"
				+ " value='"+HtmlUtil.inputValue(toText())+"'"
				+ (getWidth()>0 ? " size="+getWidth():"")
				+ " style='"+getHtmlStyles()+"'"
				+ " onchange='onChangeDouble(this,"
				+ "\""+getDecimalSeparator()+"\","
				+ (getDecimals()>=0 ? getDecimals() : "null")+","
				+ "\""+getGroupingSeparator()+"\"); onChangeDomain(this)'"
				+ " onblur='onChangeDouble(this,"
				+ "\""+getDecimalSeparator()+"\","
				+ (getDecimals()>=0 ? getDecimals() : "null")+","
				+ "\""+getGroupingSeparator()+"\"); onBlurDomain(this)'"
				+ " onfocus='onFocusDomain(this)'"
				+ "/>";
	}

	@Override
	public String itemDisplay() {
		// Read-only output: a hidden A_ input keeps the value in the form, followed by the same
		// text and the suffix.
		return "<input type='hidden' name='A_" + getName() + "' value='" + toString() + "' "
				+">" + toString() + " " + nvl(suffix)
				;
	}
	
	@Override
	public String itemQuery() {
		// An invisible field still writes its Q_ value as a hidden input, so the criterion is
		// still submitted.
		if ( isVisible() ) {
			StringBuilder out = new StringBuilder();
			out.append("<input type='text'")
			.append(" name='Q_" + getName() + "'")
			.append(" value='" + toString() + "' ")
			.append("size='" + getWidth() + "' ")
			.append(getAllEventCalls())
			.append(">")
			.append(nvl(suffix))
			;
			return out.toString();
		} else {
			return ctx.htmlHidden("Q_" + getName(), toString());
		}
	}
	
	@Override
	public String itemUpdate() {
		StringBuffer out;
		// Height selects the mode: negative writes a hidden input, zero the read-only display, and
		// positive an editable box of size 10.
		if ( this.getHeight() < 0 ) {
			out = new StringBuffer(ctx.htmlHidden(getName(),toString()));
		} else if ( this.getHeight() == 0 ) {
			out = new StringBuffer(itemDisplay());
		} else {
			out = new StringBuffer(
				"<input type='text' name='A_" + getName() + "'"
				+ " value='" + toString() + "' "
				+ "size=10 "
				+ getAllEventCalls()
				+ ">" + nvl(suffix)
				);
		}
		return out.toString();
	}

	public void readValue(ResultSet rs, int col) throws SQLException {
		// getFloat returns 0 for SQL NULL, so wasNull must be read after it to mark the field
		// null; swapping the two calls would lose that.
		setValue(rs.getFloat(col));
		setNull(rs.wasNull());
	}

	@Override
	public void readValue(ResultSet rs, String col) throws SQLException {
		setValue(rs.getFloat(col));
		setNull(rs.wasNull());
	}

	@Override
	public void setFormat(String format) {
		super.setFormat(format);
        // The first call needs ctx set, since it builds the formatter from the translator's
        // symbols; later calls reuse the formatter with the new pattern.
        if (this.formatter == null) {
            this.formatter = new DecimalFormat(format, ctx.getTranslator().getDecimalFormatSymbols());
        } else {
            this.formatter.applyPattern(format);
        }
        // The decimal count is the length of the text after the first point, e.g. #,##0.00 gives 2
        // and #,##0 gives 0.
        String[] p = format.split("\\.");
        if (p.length > 1) {
        	this.setDecimals(p[1].length());
        } else {
        	this.setDecimals(0);
        }
	}
	
	public void setQueryRange(String lowerValue,String upperValue) {
		// The upper bound is parsed first and checked with isNull, then the lower bound overwrites
		// the value; e.g. ("1", "") leaves queryUpper null and the value 1.0.
		setValue(upperValue);
		queryUpper = isNull() ? null : getValue();
		setValue(lowerValue);
	}

	@Override
	public void setValue(Object newValue) {
		// A Float is stored directly; anything else, such as a Double or Integer, goes through its
		// string form and the string parser.
		if (newValue == null) {
			nullify();
		} else if (newValue instanceof Float){
			setValue((Float)newValue);
		} else {
			setValue(newValue.toString());
		}
	}

	public void setValue(Float newValue) {
			// setModified runs before the assignment, so the field still holds the previous value
			// while it runs.
			setModified(newValue);
			value = newValue;
	}

	@Override
	public void setValue(String value) {
		if (value == null || value.isEmpty() ){
			nullify();
		} else {
			// Normalizes decimal separators: the last one becomes the point, the others are dropped
			String s = value.replaceAll(",", ".");
			// E.g. 1.234,56 becomes 1.234.56, then 1234 is joined with .56 to give 1234.56; a lone
			// 1,5 becomes 1.5.
			int p = s.lastIndexOf(".");
			if (p>=0) {
				s=s.substring(0, p).replaceAll("\\.", "")+s.substring(p);
			}
			try {
				setValue(Float.parseFloat(s));
			} catch (NumberFormatException e) {
				// Unparsable text such as abc leaves the field null instead of throwing.
				nullify();
			}
		}
	}

	@Override
	public String toStringValue() {
		if ( isNull() ) {
			return "";
		}
		// This is the raw Float text, e.g. 1234.5, unaffected by setFormat.
		return String.valueOf(value);
	}

	@Override
	public String toText() {
		if ( isNull() ) {
			return "";
		}
		if (formatter == null) {
			return String.valueOf(getValue());
		} else {
			return formatter.format(getValue());
		}
	}

	public void writeValue(PreparedStatement ps, int col) throws SQLException {
		if ( isNull()) {
			// A null field is bound as SQL NULL of type FLOAT; otherwise the stored Float is
			// unboxed for setFloat.
			ps.setNull(col,java.sql.Types.FLOAT);
		} else {
			ps.setFloat(col,getValue());
		}
	}

}
