package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.t2.query.QueryOperator;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Timestamp field. Text input is yyyy-MM-dd HH:mm:ss, possibly shortened, or the exact token
 * [SYSDATE]. The fixed display pattern is dd/MM/yyyy HH:mm:ss.
 */
public class DomDateTime extends AbstractField {

    public final int SQLTYPE = java.sql.Types.TIMESTAMP;

    private SimpleDateFormat fmt;
    private static SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private static List<QueryOperator> queryOperators = null;

    @Override
    public void init() {

        super.init();

        setWidth(18);
        setHeight(1);
        setClassName("Adsrt_Date_Time");
        setFormat("dd/MM/yyyy HH:mm:ss");
    }

    public DomDateTime() {}

    @Deprecated
    public DomDateTime(Timestamp valor) {

        this();

        setValue(valor);
    }

    @Deprecated
    public DomDateTime(BaseRuntime ctx) {

        super(ctx);

        init();
    }

    @Deprecated
    public DomDateTime(String column, String label) {

        this();

        setLabel(label);
        setName(column);
    }

    @Deprecated
    public DomDateTime(Entity entity, String column, String label) {

        this();

        setEntity(entity);
        setLabel(label);
        setName(column);
    }

    @Deprecated
    public DomDateTime(BaseRuntime ctx, String column, String label) {

        this(ctx);

        setLabel(label);
        setName(column);
        setNull(true);
    }

    public boolean equals(DomDateTime valor) {
        return getValue().equals(valor.getValue());
    }

    @Override
    public Timestamp getValue() {
        return (Timestamp) this.value;
    }

    public void readValue(ResultSet rs, int col) throws SQLException {

        setValue(rs.getTimestamp(col));
        // wasNull must be read right after getTimestamp. It sets the null state from the database
        // regardless of what setValue left.
        setNull(rs.wasNull());
    }

    @Override
    public void readValue(ResultSet rs, String col) throws SQLException {

        setValue(rs.getTimestamp(col));
        setNull(rs.wasNull());
    }

    @Override
    public void setFormat(String format) {

        super.setFormat(format);

        this.fmt = new SimpleDateFormat(format);
    }

    @Override
    public void setValue(String value) {

        try {
            // Compared before trimming, so only the bare token matches. A null value throws here
            // and is caught, which clears the field.
            if (value.equals("[SYSDATE]")) {
                setValue(new Timestamp(this.ctx.currentTimeMillis()));
            } else if (value.trim().length() == 0) {
                nullify();
            } else {

                String str = value.trim();

                // Pads short ISO input to the full pattern. "yyyy-MM-dd HH:mm" (16 chars) gains
                // ":00", and a bare "yyyy-MM-dd" (10 chars) becomes 08:00:00 on that day. Other
                // lengths are parsed as given.
                if (str.length() == 16) {
                    str += ":00";
                } else if (str.length() == 10) {
                    str += " 08:00:00";
                }

                // Parsing stops at the end of the pattern, so a trailing fraction such as the ".0"
                // from Timestamp.toString() is dropped. Text that does not match clears the field
                // in the catch.
                Timestamp parsed;
                synchronized (isoFormat) {
                    parsed = new Timestamp(isoFormat.parse(str).getTime());
                }
                setValue(parsed);
            }
        } catch (Exception e) {
            nullify();
        }
    }

    public void setValue(Timestamp valor) {

        setModified(valor);

        this.value = valor;
    }

    @Override
    public String toStringValue() {

        // Also checks getValue, so a null value whose null flag is unset still renders as "".
        if (isNull() || getValue() == null) {
            return "";
        }

        synchronized (displayFormat) {
            return displayFormat.format(getValue());
        }
    }

    @Override
    public String toText() {

        if (isNull()) {
            return getNullText();
        } else {
            return fmt.format(this.value);
        }
    }

    public void writeValue(PreparedStatement ps, int col) throws SQLException {

        if (isNull()) {
            ps.setNull(col, this.SQLTYPE);
        } else {
            ps.setTimestamp(col, (Timestamp) this.value);
        }
    }

    @Override
    public int getPrimitiveType() {
        return this.SQLTYPE;
    }

    @Override
    public String toHtmlInput() {

        // toStringValue yields "dd/MM/yyyy HH:mm:ss" or "". Splitting on the space feeds the
        // separate date and time inputs, and the time input's maxlength of 8 fits HH:mm:ss. An
        // empty value leaves both inputs blank.
        final String[] values = toStringValue().split(" ");
        final String date = values[0];
        String time = "";

        if (values.length == 2) {
            time = values[1];
        }

        return new StringBuilder(450)
            .append("<input type=\"text\" class=\"").append(getCssClass()).append(" input-control date\"")
            .append(" value=\"").append(date).append("\"")
            .append(" id=\"").append(getElementId("date")).append("\"")
            .append(" autocomplete=\"off\"")
            .append(" onchange=\"$.domain(this).parse()\"")
            .append(" onblur=\"$.domain(this).onBlur()\"")
            .append(" onfocus=\"$.domain(this).onFocus()\"")
            .append(" onkeyup=\"$.domain(this).onKeyUp()\"")
            .append(" /><a tabindex=\"-1\" href=\"javascript:void(0);\"")
            .append(" class=\"datepicker\" title=\"Calendário\"")
            .append(" id=\"").append(getElementId("icon_date")).append("\"")
            .append(" onclick=\"$.domain(this).showDatepicker()\"></a>")
            .append(" <input type=\"text\" class=\"").append(getCssClass()).append(" input-control time\"")
            .append(" value=\"").append(time).append("\"")
            .append(" id=\"").append(getElementId("time")).append("\"")
            .append(" maxlength=\"8\"")
            .append(" onchange=\"$.domain(this).parse()\"")
            .append(" onblur=\"$.domain(this).onBlur()\"")
            .append(" onfocus=\"$.domain(this).onFocus()\"")
            .append(" onkeyup=\"$.domain(this).onKeyUp()\"")
            .append(" /><a tabindex=\"-1\" href=\"javascript:void(0);\"")
            .append(" class=\"now\" title=\"Agora!\"")
            .append(" id=\"").append(getElementId("icon_time")).append("\"")
            .append(" onclick=\"$.domain(this).setNowTime();\"></a>")
            .append("<input type=\"hidden\"")
            .append(" id=\"").append(getElementId("val")).append("\"")
            .append(" value=\"").append(getValue() == null ? "" : getValue()).append("\"")
            .append(" name=\"").append(getInputName()).append("\" />")
        .toString();
    }

    @Override
    public List<QueryOperator> getQueryOperators() {

        // Built lazily and shared by all instances through the static field.
        if(queryOperators == null) {
            queryOperators = new ArrayList<QueryOperator>(QueryOperator.getQueryOperators("b", "nb", "=", "!=", "<", "<=", ">", ">=", "i", "ni", "n", "nn").values());
        }

        return queryOperators;
    }

    @Override
    public String getDefaultQueryOperator() {
        return "b";
    }
}
