package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DomDateTimeTz extends AbstractField implements Field {

  public final int SQLTYPE = java.sql.Types.TIMESTAMP;

  /**
   * Field initializers run after the superclass constructor, so the locale comes from ctx only if
   * ctx is set by then; otherwise the JVM default is used. The SHORT styles make both input and
   * output locale-dependent.
   */
  DateFormat fmt = DateFormat.getDateTimeInstance(
    DateFormat.SHORT, DateFormat.SHORT,
    (ctx == null) ? Locale.getDefault() : ctx.getTranslator().getLocale());

  @Override
  public void init() {
    super.init();
  }

  public DomDateTimeTz() {}

  public DomDateTimeTz(Timestamp value) {

    this();

    setValue(value);
  }

  public DomDateTimeTz(BaseRuntime rt) {

    super(rt);

    init();
  }

  public DomDateTimeTz(String column, String label) {

    this();

    setLabel(label);
    setName(column);
  }

  public DomDateTimeTz(Entity entity, String column, String label) {

    this();

    setEntity(entity);
    setLabel(label);
    setName(column);
  }

  public DomDateTimeTz(BaseRuntime ctx, String column, String label) {

    this(ctx);

    setLabel(label);
    setName(column);
    setNull(true);
  }

  /**
   * Called before every parse and format because the session zone can differ between calls.
   * Without a TIME_ZONE entry, fmt keeps its last zone. An unknown zone ID yields GMT.
   */
  private void configureTimezone() {
    if (ctx != null) {
      final String tz = ctx.getSessionString("TIME_ZONE");
      if (tz != null) {
        fmt.setTimeZone(TimeZone.getTimeZone(tz));
      }
    }
  }

  @Override
  public Timestamp getValue() {
    return (Timestamp) this.value;
  }

  public void readValue(ResultSet rs, int col) throws SQLException {

    setValue(rs.getTimestamp(col));
    setNull(rs.wasNull());
  }

  @Override
  public void readValue(ResultSet rs, String col) throws SQLException {

    setValue(rs.getTimestamp(col));
    setNull(rs.wasNull());
  }

  @Override
  public void setValue(String valor) {

    configureTimezone();

    try {
      // Null or unparseable text clears the field.
      setValue(new Timestamp(fmt.parse(valor).getTime()));
    } catch (Exception e) {
      nullify();
    }
  }

  public void setValue(Timestamp valor) {

    setModified(valor);

    // Unlike the other date fields, null is never stored; the field is cleared instead.
    if (valor == null) {
      nullify();
    } else {
      this.value = valor;
    }
  }

  @Override
  public String toStringValue() {

    configureTimezone();

    return isNull() || getValue() == null ? ""
                                         : fmt.format(getValue());
  }

  @Override
  public String toText() {

    configureTimezone();

    if(isNull()) {
      // Returns "" when null rather than getNullText().
      return "";
    }

    return fmt.format(getValue());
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
}
