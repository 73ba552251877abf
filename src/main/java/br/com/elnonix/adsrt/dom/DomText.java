/*
 * Single-line text field that stores its value as a String and treats null and empty alike as
 * null. It moves the value between JDBC statements and result sets as VARCHAR. It renders a text
 * input with optional autocomplete and a list-of-values link, and it builds a SQL filter from the
 * value for queries. Subclasses such as the selection and long-text fields build on its setValue,
 * getValue and isNull.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.t2.ServiceUrlManager;
import br.com.elnonix.t2.query.QueryOperator;
import br.com.elnonix.util.HtmlUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class DomText extends AbstractField {
    /**
     * Shared by all instances and built on first use by getQueryOperators; an instance-level list
     * takes precedence over it.
     */
    private static List<QueryOperator> queryOperators;

    public void init(){
        super.init();     
        setNullText("");
        setWidth(30);
        setHeight(1);
        setClassName("Adsrt_Text");        
    }

    /**
     * Construtor
     */
    public DomText() {
    }

    public String getValue() {

        return (String) value;
    }

    /**
     * Null is stored as "", so getValue returns no null after a set, and isNull covers both cases.
     * setModified receives the new value before the field is overwritten.
     */
    public void setValue(String value) {
        if( value == null ){
            value = "";
        }
        setModified(value);
        this.value = value;
    }

    public String toStringValue() {
        if( isNull() ){
            return "";
        }
        return getValue();
    }    

    public int getPrimitiveType() {
        return Types.VARCHAR;
    }

    public boolean isNull() {

        return getValue() == null || getValue().isEmpty();
    }

    public String toHtmlDisplay() {
        if( isNull() ){
            return getNullText();
        }
        return HtmlUtil.toHtmlText(toText());
    }

    /**
     * Adds the has-autocomplete class and an autocomplete setup on focus only when a
     * list-of-values query exists. It adds the error class only when an error message is set and
     * maxlength only for a positive size. The lookup link is appended only when a list-of-values
     * service is set.
     */
    public String toHtmlInput() {
    return new StringBuilder()
             .append("<input type=\"text\" name=\"")
             .append(getInputName())
             .append("\"")
             .append(" class=\"")
             .append(getCssClass())
             .append(getListOfValuesQuery() != null ? " has-autocomplete" : "")
             .append(getErrorMessage() != null ? " error" : "")
             .append(" input-control\"")
             .append(" value=")
             .append(HtmlUtil.toHtmlLiteral(getValue()))
             .append(" id=\"")
             .append(getElementId("val"))
             .append("\"")
             .append(getSize() > 0 ? " maxlength=" + getSize() : "")
             .append(" onchange=\"$.domain(this).onChange();\"")
             .append(" onblur=\"$.domain(this).onBlur();")
             .append("\" onfocus=\"$.domain(this).onFocus();")
             .append(getListOfValuesQuery() != null ?
                     "$.domain(this).setAutocomplete(" + getAutocompleteLength()
                             + ");" : "").append("\" onkeyup=\"$.domain(this).onKeyUp();\"").append(" />")
             .append(getListOfValuesService() != null ? getLinkLov() : "")
             .toString();
    }

    public String getLinkLov() {
        // The link passes the element id of this field's text input as Z_PASS_BACK_FIELD on the
        // URL resolved for the list-of-values service.
        String url = ServiceUrlManager.getInstance().getUriForService(getListOfValuesService());
        return new StringBuilder()
            .append("<a tabindex=\"-1\" href=\"")
            .append(url)
            .append("?Z_PASS_BACK_FIELD=")
            .append(getElementId("val"))
            .append("\"")
            .append(" class=\"lov\"")
            .append(" onclick=\"$.domain(this).openLov();return false;\"")
            .append(" id=\"")
            .append(getElementId("lov"))
            .append("\"")
            .append(" title=\"Lista de valores\"")
            .append("></a>")
            .toString();
    }

    public void writeValue(PreparedStatement ps, int col) throws SQLException {
        if( isNull() ){
            // An empty string is written as SQL NULL, because isNull treats it as null.
            ps.setNull(col, Types.VARCHAR);
        } else { 
            ps.setString(col, getValue());
        }
    }

    public void readValue(ResultSet rs, int col) throws SQLException {
        // Routing through setValue turns a SQL NULL into "" and passes the value through
        // setModified.
        setValue(rs.getString(col));
    }

    public void readValue(ResultSet rs, String col) throws SQLException {
        setValue(rs.getString(col));
    }

    public String getSqlWhere() {
        String out = "";
        // Picks one of three forms. A value containing % becomes a like pattern, so "ab%" gives
        // EXPR like 'ab%'. A value starting with "# " is appended as written after dropping the
        // '#', so "# > 5" gives "EXPR  > 5". Anything else becomes an equality with single quotes
        // doubled, and an empty value yields "".
        if( isNotNull() && getValue().length() > 0 ){
            if( getValue().indexOf("%") >= 0 ){
                out = getSqlExpression() + " like '" + getValue().replace("'", "''") + "'";
            } else if ( getValue().startsWith("# ")) {
                out = getSqlExpression() + " " + getValue().substring(1);
            } else {
                out =  getSqlExpression() + " = '" + getValue().replace("'", "''") + "'" ;
            }
        }
        return out;
    }

    @Override
    public List<QueryOperator> getQueryOperators() {
        // Returns the instance list when one is set; otherwise it builds the shared static list
        // once from the listed operator codes and reuses it on every later call.
        if( instanceQueryOperators != null ){
            return instanceQueryOperators;
        }
        if( queryOperators == null ){
            queryOperators = new ArrayList<QueryOperator>(QueryOperator.getQueryOperators("d", "!=", "s","ns","b","nb","i","ni","n", "nn").values());
        }
        return queryOperators;        
    }
    
    /**
     * Construtor
     * 
     * @param ctx
     * @deprecated
     */
    public DomText(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    /**
     * Construtor
     * 
     * @param column
     * @param label
     * @deprecated
     */
    public DomText(String column, String label) {
        this();
        setLabel(label);
        setName(column);
    }

    /**
     * Construtor
     * 
     * @param entity
     * @param column
     * @param label
     * @deprecated
     */
    public DomText(Entity entity, String column, String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(column);
    }

    /**
     * Construtor
     * 
     * @param ctx
     * @param column
     * @param label
     * @deprecated
     */
    public DomText(BaseRuntime ctx, String column, String label) {
        this(ctx);
        setLabel(label);
        setName(column);
    }   
}
