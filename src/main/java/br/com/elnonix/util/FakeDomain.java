/*
 * A field backed by a plain string whose display, update and query HTML come from templates set by
 * the caller. The ${value}, ${width} and ${height} placeholders are filled in when a template is
 * rendered. The htmlX and toHtmlX methods all go through prototype, and a missing template gives a
 * marker text. Database reading and writing, the SQL filter and getValue throw
 * UnsupportedOperationException, so the field serves display only.
 */
package br.com.elnonix.util;

import br.com.elnonix.adsrt.lib.AbstractField;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;

public class FakeDomain extends AbstractField {

    private String value;
    private String htmlDisplay;
    private String htmlUpdate;
    private String htmlQuery;

    public String toHtmlDisplay() {
        return prototype(htmlDisplay);
    }

    public String toHtmlUpdate() {
        return prototype(htmlUpdate);
    }

    public String toHtmlQuery() {
        return prototype(htmlQuery);
    }

    public String htmlDisplay() {
        return toHtmlDisplay();
    }

    public String htmlUpdate() {
        return toHtmlUpdate();
    }

    public String htmlQuery() {
        return toHtmlQuery();
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String toText() {
        // Null becomes the empty string, and that is what ${value} receives. toStringValue keeps
        // the null.
        return value == null ?
            "" :
            value;
    }

    public String toStringValue() {
        return value;
    }

    public String getSqlWhere() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void readValue(ResultSet rs, int col) throws SQLException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void writeValue(PreparedStatement ps, int col) throws SQLException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getHtmlDisplay() {
        return htmlDisplay;
    }

    public void setHtmlDisplay(String htmlDisplay) {
        this.htmlDisplay = htmlDisplay;
    }

    public String getHtmlUpdate() {
        return htmlUpdate;
    }

    public void setHtmlUpdate(String htmlUpdate) {
        this.htmlUpdate = htmlUpdate;
    }

    public String getHtmlQuery() {
        return htmlQuery;
    }

    public void setHtmlQuery(String htmlQuery) {
        this.htmlQuery = htmlQuery;
    }    
    
    /**
     * Prototype a field with framework features: value, width, height
     *
     * @param str - Area to parse variable helpers
     * @return Prototyped str string
     */
    private String prototype(String str) {
        // A template that was never set renders this marker instead of failing.
        if (str == null) {
            return "*** Not prototyped domain ***";
        }
        // quoteReplacement keeps any $ or backslash in the value literal. For example, the
        // template "<input value='${value}' size=${width}>" with value "a$1" and width 20 gives
        // "<input value='a$1' size=20>".
        return str.replaceAll("\\$\\{value\\}", Matcher.quoteReplacement(toText())).
                replaceAll("\\$\\{width\\}", String.valueOf(getWidth())).
                replaceAll("\\$\\{height\\}", String.valueOf(getHeight()));
    }

    public Object getValue() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
