package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.t2.query.QueryOperator;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Date-only field holding a java.sql.Date. Text input is ISO yyyy-MM-dd, the dd/MM/yyyy of
 * toStringValue or a [SYSDATE] token, and the fixed display pattern is dd/MM/yyyy.
 */
public class DomDate extends AbstractField {
	public final static int SQLTYPE = java.sql.Types.DATE;
	public final static long ONE_DAY_MILLIS = 86400000L;

	private SimpleDateFormat fmt;
	private static SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy");
	private static List<QueryOperator> queryOperators = null;

	@Override
	public void init() {

		super.init();

		setWidth(10);
		setHeight(1);
		// setFormat also rebuilds fmt, which toText uses. toStringValue always keeps the fixed
		// dd/MM/yyyy pattern.
		setFormat("dd/MM/yyyy");
		setClassName("Adsrt_Date");
	}

	public DomDate() {}

	@Deprecated
	public DomDate(Date value) {

		this();

		setValue(value);
	}

	@Deprecated
	public DomDate(BaseRuntime ctx) {

		super(ctx);

		init();
	}

	@Deprecated
	public DomDate(String column, String label) {

		this();

		setLabel(label);
		setName(column);
	}

	@Deprecated
	public DomDate(Entity entity, String column, String label) {

		this();

		setEntity(entity);
		setLabel(label);
		setName(column);
	}

	@Deprecated
	public DomDate(BaseRuntime ctx, String column, String label) {

		this(ctx);

		setLabel(label);
		setName(column);
		setNull(true);
	}

	@Override
	public int getPrimitiveType() {
		return SQLTYPE;
	}

	@Override
	public void readValue(ResultSet rs, String col) throws SQLException {

		setValue(rs.getDate(col));
		// wasNull reports on the column just read, so it must follow getDate directly. It sets the
		// null state from the database regardless of what setValue left.
		setNull(rs.wasNull());
	}

	@Override
	public void setFormat(String format) {

		super.setFormat(format);

		this.fmt = new SimpleDateFormat(format);
	}

	/**
	 * A null or blank value clears the field. Any parse failure also clears it instead of
	 * throwing.
	 */
	@Override
	public void setValue(String value) {

		try {
			if (value == null || value.trim().isEmpty()) {

				nullify();

			} else if (value.equals("[SYSDATE]")) {

				setValue(new Date(ctx.currentTimeMillis()));

			} else if (value.startsWith("[SYSDATE") && value.endsWith("]")) {

				// data atual acrescida ou reduzida de algum número de dias
				final long now = ctx.currentTimeMillis();
				long days = 0L;

				try {
					// The offset is the text between "[SYSDATE" and "]", counted in days and
					// possibly fractional. "[SYSDATE+3]" adds 259200000 ms and "[SYSDATE-0.5]"
					// subtracts 43200000. An unreadable offset leaves days at 0, so the result is
					// the current time.
					days = (long) (ONE_DAY_MILLIS * Double.parseDouble(value.substring(8, value.length() - 1)));
				} catch (NumberFormatException ignore) {}

				setValue(new Date(now + days));

			} else {

				final SimpleDateFormat parser = value.indexOf('/') > 0 ? displayFormat : isoFormat;
				final java.util.Date parsed;
				synchronized (parser) {
					parsed = parser.parse(value);
				}
				setValue(new Date(parsed.getTime()));
			}

		} catch (Exception e) {
			nullify();
		}
	}

	public void setValue(Date value) {

		setModified(value);

		this.value = value;
	}

	@Override
	public Date getValue() {
		return (Date) this.value;
	}

	/**
	 * Each side is cut to whole days since the epoch by integer division of UTC millis. Two values
	 * on the same UTC day give 0 even at different hours. Throws if either date is null.
	 */
	public long compareTo(Date date) {
		return (getValue().getTime() / ONE_DAY_MILLIS) - (date.getTime() / ONE_DAY_MILLIS);
	}

	public boolean equals(DomDate value) {
		return getValue().equals(value.getValue());
	}

	@Override
	public String toStringValue() {

		if (isNull()) {
			return "";
		} else {
			synchronized (displayFormat) {
				return displayFormat.format(this.value);
			}
		}
	}

	public void writeValue(PreparedStatement ps, int col) throws SQLException {

		if (isNull()) {
			ps.setNull(col, SQLTYPE);
		} else {
			ps.setDate(col, (Date) this.value);
		}
	}

	public void readValue(ResultSet rs, int col) throws SQLException {

		setValue(rs.getDate(col));
		setNull(rs.wasNull());
	}

	public void addDays(int days) {
		setValue(new Date(getValue().getTime() + (ONE_DAY_MILLIS * days)));
	}

	public void addMonths(int months) {

		GregorianCalendar cal = new GregorianCalendar();

		cal.setTime(getValue());
		cal.add(GregorianCalendar.MONTH, months);

		setValue(new Date(cal.getTimeInMillis()));
	}

	public void addYears(int years) {

		GregorianCalendar cal = new GregorianCalendar();

		cal.setTime(getValue());
		cal.add(GregorianCalendar.YEAR, years);

		setValue(new Date(cal.getTimeInMillis()));
	}

	@Override
	public String toText() {

		if (isNull()) {
			return getNullText();
		} else {
			return fmt.format(value);
		}
	}

	@Override
	public String toHtmlInput() {

		// The hidden input carries java.sql.Date.toString(), which is yyyy-MM-dd, the same pattern
		// setValue(String) parses. The visible input shows dd/MM/yyyy.
		return new StringBuilder(250).append("<input type=\"text\" class=\"").append(getCssClass()).append(" input-control\"")
				.append(" value=\"").append(toStringValue()).append("\"")
				.append(" id=\"").append(getElementId("inp")).append("\"")
				.append(" autocomplete=\"off\"")
				.append(getSize() > 0 ? " maxlength=" + getSize() : "")
				.append(" onchange=\"jQuery.domain(this).parse()\"")
				.append(" onblur=\"jQuery.domain(this).onBlur()\"")
				.append(" onfocus=\"jQuery.domain(this).onFocus()\"")
				.append(" onkeyup=\"jQuery.domain(this).onKeyUp()\"")
				.append(" /><a tabindex=\"-1\" href=\"javascript:void(0);\"")
				.append(" class=\"datepicker tooltip\" title=\"Calendário\"")
				.append(" id=\"").append(getElementId("icon")).append("\"")
				.append(" onclick=\"jQuery.domain(this).showDatepicker();\"></a>")
				.append(" <input type=\"hidden\"")
				.append(" value=\"").append(getValue() == null ? "" : getValue()).append("\"")
				.append(" name=\"").append(getInputName()).append("\"")
				.append(" id=\"").append(getElementId("val")).append("\"")
				.append(" />")
			.toString();
	}

	@Override
	public List<QueryOperator> getQueryOperators() {

		// Built once and shared by every instance through the static field.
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
