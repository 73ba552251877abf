/*
 * Integer field that moves a boxed Integer between text, JDBC and HTML. setValue(String) parses
 * input, readValue and writeValue exchange the value with result sets and prepared statements, and
 * toText, toStringValue, getSqlWhere and toHtmlInput render it. A null Integer is the null state,
 * and both parse failures and SQL NULLs end in nullify(). An optional DecimalFormat set through
 * setFormat affects only toText. The query-operator list is built once and shared by every
 * instance.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.AdsUtil;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.t2.ServiceUrlManager;
import br.com.elnonix.t2.query.QueryOperator;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;


public class DomInteger extends AbstractField {

    /**
     * Used as the type for setNull on null writes and returned by getPrimitiveType.
     */
    public final int SQLTYPE = java.sql.Types.INTEGER;
    /**
     * Stays null until setFormat receives a pattern; while it is null, toText falls back to
     * String.valueOf.
     */
    private DecimalFormat formatter;
    /**
     * Static, so one lazily built list serves all instances, and every caller receives that same
     * list object.
     */
    private static List<QueryOperator> queryOperators;

    @Override
    public void init() {
        super.init();
        setWidth(5);
        setHeight(1);
        setNullText("");
        setClassName("Adsrt_Integer");
    }

    public DomInteger() {
    }

    /**
     * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
     * static type is DomInteger. The two boxed values are compared through AdsUtil.equals.
     */
    public boolean equals(DomInteger value) {
        return AdsUtil.equals(value.getValue(), this.value);
    }

    @Override
    public Integer getValue() {
        return (Integer) value;
    }

    @Override
    public void setFormat(String format) {
        // A null format clears the formatter without calling super.setFormat. Otherwise an
        // existing formatter is reused through applyPattern; a new one gets its own infinity and
        // NaN symbols.
        if (format == null) {
            formatter = null;
        } else {
            super.setFormat(format);
            if (formatter == null) {
                formatter = new DecimalFormat(format);
                DecimalFormatSymbols dfs = formatter.getDecimalFormatSymbols();
                dfs.setInfinity("~");
                dfs.setNaN("NaN");
                formatter.setDecimalFormatSymbols(dfs);
            } else {
                formatter.applyPattern(format);
            }
        }
    }

    public void setValue(Integer value) {
        setModified(value);
        this.value = value;
    }

    @Override
    public void setValue(String value) {
        // Integer.parseInt neither trims nor accepts decimals. So " 42", "4.2" and "3000000000"
        // (beyond int range) all end in nullify(), as null or empty input does, while "42" becomes
        // 42.
        if (value != null && !value.isEmpty()) {
            try {
                setValue(Integer.valueOf(Integer.parseInt(value)));
            } catch (NumberFormatException e) {
                nullify();
            }
        } else {
            nullify();
        }
    }

    @Override
    public String toStringValue() {
        // init() sets the null text to "" as well, so this and toText agree unless setNullText
        // changes it.
        if (isNull()) {
            return "";
        }
        return String.valueOf(value);
    }

    @Override
    public String toText() {
        if (isNull()) {
            return getNullText();
        }
        if (formatter == null) {
            return String.valueOf(getValue());
        } else {
            // The formatter uses its pattern with default-locale symbols, so "#,##0" renders
            // 1234567 as 1,234,567 under an English locale.
            return formatter.format(getValue());
        }
    }

    @Override
    public String getSqlWhere() {
        String out = null;
        if (!isNull()) {
            // The number is written straight into the SQL text: value 7 gives getSqlExpression()
            // followed by " = 7". A null value yields an empty string, not null.
            out = this.getSqlExpression() + " = " + this.value;
        } else {
            out = "";
        }
        return out;
    }

    public void readValue(ResultSet rs, int col) throws SQLException {
        // getInt returns 0 for SQL NULL, so wasNull() must be checked right after it to turn that
        // 0 back into the null state.
        setValue(Integer.valueOf(rs.getInt(col)));
        if (rs.wasNull()) {
            nullify();
        }
    }

    @Override
    public void readValue(ResultSet rs, String col) throws SQLException {
        setValue(Integer.valueOf(rs.getInt(col)));
        if (rs.wasNull()) {
            nullify();
        }
    }

    public void writeValue(PreparedStatement ps, int col) throws SQLException {
        // Null is written with setNull and the INTEGER type; any other value is unboxed into
        // setInt.
        if (value == null) {
            ps.setNull(col, SQLTYPE);
        } else {
            ps.setInt(col, (Integer) value);
        }
    }

    @Override
    public int getPrimitiveType() {
        return SQLTYPE;
    }

    @Override
    public String toHtmlInput() {
        // The value attribute uses toStringValue, so null shows as empty, and maxlength appears
        // only for a positive size. The closing quote of onblur and of onfocus is emitted at the
        // start of the next segment. That lets the optional setAutocomplete call sit inside
        // onfocus.
        return "<input type=\"text\" name=\"" + getInputName() + "\""
                + " class=\"" + getCssClass() + (getListOfValuesQuery() != null ? " has-autocomplete" : "") + " input-control\"" 
                + " value=\"" + toStringValue() + "\""
                + " id=\"" + getElementId("val") + "\""
                + (getSize() > 0 ? " maxlength=" + getSize() : "") 
                + " onchange=\"$.domain(this).onChange();\"" 
                + " onblur=\"$.domain(this).onBlur();"
                + "\" onfocus=\"$.domain(this).onFocus();"
                + (getListOfValuesQuery() != null?"$.domain(this).setAutocomplete("+getAutocompleteLength()+");":"")
                + "\" onkeyup=\"$.domain(this).onKeyUp();\" />"
                + (getListOfValuesService() != null?getLinkLov():"");
    }
    
    public String getLinkLov() {
        // Links to the service URL with Z_PASS_BACK_FIELD set to this input's element id. onclick
        // runs openLov and returns false, so the href is not followed, and tabindex -1 keeps the
        // link out of tab order.
        String url = ServiceUrlManager.getInstance().getUriForService(getListOfValuesService());
        return "<a tabindex=\"-1\" href=\"" + url + "?Z_PASS_BACK_FIELD=" + getElementId("val") + "\""
                + " class=\"lov\""
                + " onclick=\"$.domain(this).openLov();return false;\""
                + " id=\""+ getElementId("lov") + "\""
                + " title=\"Lista de valores\"></a>";
    }

    @Override
    public List<QueryOperator> getQueryOperators() {
        // Filled on the first call; the order follows the values() view of the returned map.
        if (queryOperators == null) {
            queryOperators = new ArrayList<>(QueryOperator.getQueryOperators("=", "!=", ">", ">=", "<", "<=", 
                    "b", "nb", "i", "ni",
                    "n", "nn").values());
        }
        return queryOperators;
    }

    @Deprecated
    public DomInteger(int value) {
        this();
        setValue(Integer.valueOf(value));
    }

    @Deprecated
    public DomInteger(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    @Deprecated
    public DomInteger(String column, String label) {
        this();
        setLabel(label);
        setName(column);
    }

    @Deprecated
    public DomInteger(Entity entity, String column, String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(column);
    }

    @Deprecated
    public DomInteger(BaseRuntime ctx, String column, String label) {
        // Starts from the context constructor, which calls init(). It is the only constructor here
        // that ends with setNull(true).
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }
}
