package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class DomDateTimeHm extends DomDateTime implements Field {

  /**
   * Separate from the parent's private fmt. Only setValue(String) and toString use this
   * minute-precision pattern.
   */
  private SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	@Override
	public void init() {

		super.init();

		// Runs after super.init(), so this width replaces the parent's 18.
		setWidth(15);
		setHeight(1);
	}

	public DomDateTimeHm() {}

  public DomDateTimeHm(Timestamp value) {

    this();

    setValue(value);
  }

  public DomDateTimeHm(BaseRuntime rt) {

    super(rt);

    init();
  }

  public DomDateTimeHm(String column, String label) {

    this();

    setLabel(label);
    setName(column);
  }

  public DomDateTimeHm(Entity entity, String column, String label) {

    this();

    setEntity(entity);
    setLabel(label);
    setName(column);
  }

  public DomDateTimeHm(BaseRuntime ctx, String column, String label) {

    this(ctx);

    setLabel(label);
    setName(column);
    setNull(true);
  }

  @Override
  public void setValue(String valor) {

    try {
      if (valor.equals("[SYSDATE]")) {
        setValue(new Timestamp(ctx.currentTimeMillis()));
      } else if(valor.equals("")) {
        nullify();
      } else {

        String str = valor.trim();

        // A date-only "dd/MM/yyyy" (10 chars) becomes 08:00 on that day. Whitespace-only input is
        // not caught by the empty check; it fails parsing here and is handed to the parent's parser.
        if(str.length() == 10) {
          str += " 08:00";
        }

        try {
          setValue(new Timestamp(fmt.parse(str).getTime()));
        } catch (java.text.ParseException pe) {
          // Values rendered by the parent's hidden input use the parent's own pattern.
          super.setValue(valor);
        }
      }
    } catch (Exception e) {
      nullify();
    }
  }

  @Override
  public String toString() {

    return isNull() || getValue() == null ? ""
                                         : fmt.format(getValue());
  }
}
